/*
 * Builds a vehicle ad from a JSON record: shared fields come from the Content block and ad details
 * from the block named by contentname, then images, videos and action go through the parent class.
 * A missing contentname, Content, named block, Image, Video, id or prix key throws, and the
 * exception is logged and passed on. The getters then shape these fields into a one-line address,
 * a displayed price and an HTML mail body.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Motoad extends Ad implements Serializable
{
	
	private int idAnnonce;
	
	private String sortFilter = "Date";
	private String titreAnnonce;
	private String texteDescriptif;
	
	private String telClient;
	private String emailClient;
	private String commune;
	private String codePostal;
	
	private String siret;
	
	private boolean nePasAfficherLePrix;
	private String reference;
	private String origine;
	private String univers;
	private String typeCarrosserie;
	
	private String version;
	private String cylindree;
	
	private boolean prixArgus;
	private boolean aDebattre;
	
	private String dateDerniereModification;
	
	public Motoad(JSONObject jsonContent) throws JSONException{
		
		try {
			String contentName = jsonContent.getString("contentname");
			JSONObject baseContent = jsonContent.getJSONObject("Content");
			JSONObject subContent = jsonContent.getJSONObject(contentName);
			JSONArray images = jsonContent.getJSONArray("Image");
			JSONArray videos = jsonContent.getJSONArray("Video");
			
			contentType = "Motoad";
			id = subContent.getInt("id");
				
			created = baseContent.optString("created");
			action = baseContent.optString("action");
			actionLabel = baseContent.optString("action_label"); 
			contentId = baseContent.getInt("id");
			titreAnnonce = subContent.optString("titre_annonce");
			texteDescriptif = subContent.optString("texte_descriptif");
			// "prix" is required: if absent, the ad is left out.
			prix = subContent.getDouble("prix");
			// type holds the block name itself, not a field of the block.
			type = contentName;
			telClient = subContent.optString("tel_client");
			emailClient = subContent.optString("email_client");
			commune = subContent.optString("commune");
			codePostal = subContent.optString("code_postal");
			siret = subContent.optString("siret");
			// When the key is missing the price is hidden by default, so getDisplayedPrix shows
			// the fixed text instead of a number.
			nePasAfficherLePrix = subContent.optBoolean("nePasAfficherLePrix", true);
			reference = subContent.optString("reference");
			origine = subContent.optString("origine");
			univers = subContent.optString("univers");
			typeCarrosserie = subContent.optString("type_carrosserie");
			marque = subContent.optString("marque");
			version = subContent.optString("version");
			modele = subContent.optString("modele");
			cylindree = subContent.optString("cylindree");
			anneeModele = subContent.optInt("annee_modele");
			prixArgus = subContent.optBoolean("prixArgus");
			aDebattre = subContent.optBoolean("aDebattre");
			kilometrage = subContent.optInt("kilometrage");
			dateDerniereModification = subContent.optString("date_derniere_modification");
			
			parseImages(images);
			parseVideos(videos);
			parseAction(jsonContent);
			
        } catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Orders two ads by their created text read as day.month.year, e.g. 01.02.2020 before
	 * 15.03.2020. If either text fails to parse, the error is logged and 0 is returned, so the two
	 * ads count as equal.
	 */
	public int compare (Immoad ad1, Immoad ad2) {
		int result = 0;
		Date d1;
		try {
			d1 = stringToDate(ad1.getCreated());
			Date d2 = stringToDate(ad2.getCreated());
			result = d1.compareTo(d2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private Date stringToDate(String sDate) throws ParseException{
	    // A new formatter is made on each call, and parse throws ParseException when the text does
	    // not begin with a date in this form.
	    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

	    Date date = formatter.parse(sDate);
	    
	    return date;
	}

	public int getIdAnnonce() {
		return idAnnonce;
	}

	public String getTitreAnnonce() {
		return titreAnnonce;
	}

	public String getTexteDescriptif() {
		return texteDescriptif;
	}


	public String getCodePostal() {
		return codePostal;
	}

	public String getCommune() {
		return commune;
	}

	public String getSiret() {
		return siret;
	}
	
	public String getDisplayedPrix(){
		// A shown price goes through the parent's formatPrice.
		return (isNePasAfficherLePrix()) ? "Nous consulter" : formatPrice(this.prix);
	}

	public String getTelClient() {
		return telClient;
	}

	public String getEmailClient() {
		return emailClient;
	}

	public boolean isNePasAfficherLePrix() {
		return nePasAfficherLePrix;
	}

	public String getReference() {
		return reference;
	}
	
	/**
	 * Joins city and postal code. For example, commune Nice and code 06000 give Nice (06000), an
	 * empty commune gives " (06000)", and both empty give an empty string.
	 */
	public String getOneLineAddress(){
		String codePostal = "";
		String city = "";
		if(!this.codePostal.equals(""))
			codePostal = " (" + this.codePostal + ")";
		if(!this.commune.equals(""))
			city = this.commune;
		return city + codePostal;
	}
	
	public String getFullTitle(){
		// For example, created 01.02.2020, title Trail 125 and the address above give (01.02.2020)
		// Trail 125 Nice (06000).
		return "(" + created + ") " + titreAnnonce + " " + getOneLineAddress();
	}

	public String getDescription() {
		return texteDescriptif;
	}

	public String getCylindree() {
		return cylindree;
	}

	/**
	 * Builds the HTML mail body. The price line appears only when the price is not hidden. Each
	 * optional detail line is left out when its text is empty or reads null, or when its number is
	 * 0 or less.
	 */
	public String getMailDescription() {
		String mail = "<br/><br/>------------<br/><br/>";
		mail += getTitreAnnonce() + "<br/>";
		mail += getOneLineAddress() + "<br/>";
		if(!nePasAfficherLePrix){
			mail += "<br/>Prix :" + getPrix() + "€<br/>";
		}
		mail += "<br/>Date : " + getCreated() + "<br/>";
		mail += "<br/>Description : " + getTexteDescriptif() + "<br/>";
		if(!getSiret().equals("") && !getSiret().equals("null"))mail += "<br/>Siret : " + getSiret() + "<br/>";
		if(!getMarque().equals("") && !getMarque().equals("null"))mail += "<br/>Marque : " + getMarque() + "<br/>";
		if(!getVersion().equals("") && !getVersion().equals("null"))mail += "<br/>Version : " + getVersion() + "<br/>";
		if(!getModele().equals("") && !getModele().equals("null"))mail += "<br/>Modèle : " + getModele() + "<br/>";
		if(getAnneeModele() > 0)mail += "<br/>Annee modèle : " + getAnneeModele() + "<br/>";
		if(!getCylindree().equals("") && !getCylindree().equals("null"))mail += "<br/>Cylindrée : " + getCylindree() + "<br/>";
		if(getKilometrage() > 0)mail += "<br/>Kilométrage : " + getKilometrage() + "<br/>";
		if(!getReference().equals("") && !getReference().equals("null"))mail += "<br/>Référence : " + getReference() + "<br/>";
		return mail;
	}

	@Override
	public String getMailTitle() {
		// The mail subject is the ad title plus the one-line address.
		return getTitreAnnonce() + " " + getOneLineAddress();
	}

	public String getOrigine() {
		return origine;
	}

	public String getUnivers() {
		return univers;
	}

	public String getTypeCarrosserie() {
		return typeCarrosserie;
	}

	public String getVersion() {
		return version;
	}

	public boolean isPrixArgus() {
		return prixArgus;
	}

	public boolean isaDebattre() {
		return aDebattre;
	}

	public String getDateDerniereModification() {
		return dateDerniereModification;
	}
}
