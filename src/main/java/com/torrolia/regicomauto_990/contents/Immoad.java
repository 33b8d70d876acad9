/*
 * Represents one real-estate listing read from a JSON content record and renders it as titles and
 * an HTML mail fragment. The constructor reads the shared "Content" block and a listing block
 * keyed by the "contentname" value, and stores that name as the type. It then passes the "Image"
 * and "Video" arrays and the full record to inherited parsers. getFullTitle and getMailTitle both
 * use getOneLineAddress. getMailDescription adds the price, the options and only those detail
 * fields that hold a value.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Immoad extends Ad implements Serializable
{
	
	private int idAnnonce;
	private String titreAnnonce;
	private String texteDescriptif;
	private String telClient;
	private String emailClient;
	private String typeTransaction;
	private String typeBien;
	private int departement;
	private double honoraire;
	private int surfaceHabitable;
	private int nombrePieces;
	private String typeMaison;
	private String typeAppartement;
	private String typeAutreBien;
	private int nombreChambres;
	private int nombreAppartements;
	private int superficie;

	//options
	private boolean balcon;
	private boolean jardin;
	private boolean piscine;
	private boolean cave;
		

	private String etage;

	private String commune;
	private String codePostal;	
	
	private String siret;
	private String exposition;
	private String diagnosticEnergetique;
	private String valeurEnergetique;
	
	private boolean exclusivite;
	private boolean nePasAfficherLePrix;
	private String reference;
	private boolean ascenceur;
	private boolean garageParking;
	
	private String sortFilter = "Date";


	/**
	 * "prix", "id" and the "Image"/"Video" arrays are required. A failure on any of them is
	 * thrown, so the ad is left out.
	 */
	public Immoad(JSONObject jsonContent) throws JSONException
	{
		try 
		{
			String contentName = jsonContent.getString("contentname");
			JSONObject baseContent = jsonContent.getJSONObject("Content");
			JSONObject subContent = jsonContent.getJSONObject(contentName);
			JSONArray images = jsonContent.getJSONArray("Image");
			JSONArray videos = jsonContent.getJSONArray("Video");
			
			contentType = "Immoad";
			// There are two ids: id comes from the listing block and contentId from the base
			// block, and both use getInt, so both are required.
			id = subContent.getInt("id");
			created = baseContent.optString("created");
			action = baseContent.optString("action");
			actionLabel = baseContent.optString("action_label");
			
			contentId = baseContent.getInt("id");
			titreAnnonce = subContent.optString("titre_annonce");
			texteDescriptif = subContent.optString("texte_descriptif");
			prix = subContent.getDouble("prix");
			// The block key read from "contentname" also serves as the listing's type.
			type = contentName;
			
			telClient = subContent.optString("tel_client");
			emailClient = subContent.optString("email_client");		
			
			typeTransaction = subContent.optString("type_transaction");
			typeBien = subContent.optString("type_bien");
			// -1 marks a missing département, whereas the missing counts below default to 0.
			departement = subContent.optInt("departement",-1);
			honoraire = subContent.optDouble("honoraire", 0);
			surfaceHabitable = subContent.optInt("surface_habitable",0);
			nombrePieces = subContent.optInt("nombre_pieces",0);
			
			typeMaison = subContent.optString("type_maison");
			typeAppartement = subContent.optString("type_appartement");
			typeAutreBien = subContent.optString("type_autrebien");
			nombreChambres = subContent.optInt("nombre_chambres",0);
			nombreAppartements = subContent.optInt("nombre_appartements",0);
			superficie = subContent.optInt("superficie",0);
			balcon = subContent.optBoolean("balcon",false);
			jardin = subContent.optBoolean("jardin", false);
			piscine = subContent.optBoolean("piscine", false);
			cave = subContent.optBoolean("cave", false);
			etage = subContent.optString("etage");
			commune = subContent.optString("commune");
			codePostal = subContent.optString("code_postal");
			siret = subContent.optString("siret");
			exposition = subContent.optString("exposition");
			
			diagnosticEnergetique = subContent.optString("diagnostic_energetique");
			valeurEnergetique = subContent.optString("valeur_energetique");
			exclusivite = subContent.optBoolean("exclusivite", false);
			// Defaults to true, so the price is hidden unless the record holds
			// "nePasAfficherLePrix" set to false. The flag drives both getDisplayedPrix and
			// getMailDescription.
			nePasAfficherLePrix = subContent.optBoolean("nePasAfficherLePrix", true);

			reference = subContent.optString("reference");
			ascenceur = subContent.optBoolean("ascenceur", false);
			garageParking = subContent.optBoolean("garage_parking", false);
			
			parseImages(images);
			parseVideos(videos);		
			parseAction(jsonContent);					
						
			} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Orders two listings by creation date, earliest first. If either date fails to parse, the
	 * error is logged and 0 is returned, so the pair counts as equal.
	 */
	public int compare(Immoad ad1, Immoad ad2) 
	{
		int i = 0;
		Date d1, d2;
		try {
			d1 = stringToDate(ad1.getCreated());
			d2 = stringToDate(ad2.getCreated());
			i = d1.compareTo(d2);
		} catch (ParseException e) { e.printStackTrace(); }		
		return i;
	}
	
	private Date stringToDate(String sDate)
	        throws ParseException {
		 
	    // SimpleDateFormat parses leniently by default, so an out-of-range day rolls over into the
	    // next month instead of failing.
	    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		return formatter.parse(sDate);
	}


	public boolean isGarageParking() 
	{
		return garageParking;
	}		
	
	
	/*
	 * Getters
	 */	
	
	
	public int getIdAnnonce()
	{
		return idAnnonce;
	}
	
	public String getTitreAnnonce() 
	{
		return titreAnnonce;
	}
	
	public String getTexteDescriptif() 
	{
		return texteDescriptif;
	}
	
	public String getCodePostal() 
	{
		return codePostal;
	}
	
	public String getCommune() 
	{
		return commune;
	}
	
	
	public String getSiret() 
	{
		return siret;
	}
	
	@Override
	public double getPrix() 
	{
		return prix;
	}
	
	public String getDisplayedPrix()
	{
		// Shows "Nous consulter" in place of the price when hiding is on; otherwise prix is
		// formatted with the inherited formatPrice.
		return (isNePasAfficherLePrix()?"Nous consulter":formatPrice(prix));
	}

	public String getTelClient() {
		return telClient;
	}

	public String getEmailClient() {
		return emailClient;
	}

	public String getTypeTransaction() {
		return typeTransaction;
	}

	public String getTypeBien() {
		return typeBien;
	}

	public int getDepartement() {
		return departement;
	}

	public double getHonoraire() {
		return honoraire;
	}

	public int getSurfaceHabitable() {
		return surfaceHabitable;
	}

	public int getNombrePieces() {
		return nombrePieces;
	}

	public String getTypeMaison() {
		return typeMaison;
	}

	public String getTypeAppartement() {
		return typeAppartement;
	}

	public String getTypeAutreBien() {
		return typeAutreBien;
	}

	public int getNombreChambres() {
		return nombreChambres;
	}

	public int getNombreAppartements() {
		return nombreAppartements;
	}

	public int getSuperficie() {
		return superficie;
	}

	public boolean hasBalcon() {
		return balcon;
	}

	public boolean hasPiscine() {
		return piscine;
	}

	public boolean hasJardin() {
		return jardin;
	}

	public boolean hasCave() {
		return cave;
	}

	public String getEtage() {
		return etage;
	}

	public String getExposition() {
		return exposition;
	}

	public String getDiagnosticEnergetique() {
		return diagnosticEnergetique;
	}

	public String getValeurEnergetique() {
		return valeurEnergetique;
	}

	public boolean isExclusivite() {
		return exclusivite;
	}

	public boolean isNePasAfficherLePrix() {
		return nePasAfficherLePrix;
	}

	public String getReference() {
		return reference;
	}

	public boolean hasAscenceur() {
		return ascenceur;
	}

	public boolean hasGarageParking() {
		return garageParking;
	}
		
	/**
	 * Returns the commune followed by the postal code in parentheses, dropping each part when it
	 * is empty. Commune C with code P gives "C (P)". An empty commune gives " (P)" with a leading
	 * space, and both empty give "".
	 */
	public String getOneLineAddress()
	{
		String codePostal = "";
		String city = "";
		if (!this.codePostal.equals("")) codePostal = " (" + this.codePostal + ")";
		if (!commune.equals("")) city = commune;		
		return city + codePostal;
	}
	
	@Override
	public String getFullTitle()
	{
		// The created string comes first in parentheses, so created C, title T and one-line
		// address A give "(C) T A".
		return "(" + created + ") " + titreAnnonce + " " + getOneLineAddress();
	}
	
	@Override
	public String getDescription() {
		return texteDescriptif;
	}
	

	/**
	 * Each present option adds its name plus ", ", except "Garage / Parking", which adds no
	 * separator. Piscine and cave alone give "Piscine, Cave, ", and no options give "".
	 */
	public String getOptionsString()
	{
		String optionsString = "";
		optionsString += (hasPiscine()?"Piscine, ":"");
		optionsString += (hasBalcon()?"Balcon, ":"");
		optionsString += (hasJardin()?"Jardin, ":"");
		optionsString += (hasCave()?"Cave, ":"");
		optionsString += (hasAscenceur()?"Ascenceur, ":"");
		optionsString += (hasGarageParking()?"Garage / Parking":"");
		return optionsString;
	}
	
	
	
	@Override
	public String getMailDescription()
	{
		// Uses the same separator as the other mail fragments. The title and address lines are
		// always written; each later line appears only when it holds a value.
		String mail = "<br/><br/>------------<br/><br/>";
		mail += getTitreAnnonce() + "<br/>";		
		mail += getOneLineAddress() + "<br/>";
		// The raw prix is printed with a euro sign rather than through formatPrice, so 150000.0
		// shows as "150000.0€".
		if (!nePasAfficherLePrix)
			mail += "<br/>Prix :" + getPrix() + "€<br/>";
		// An empty options string skips the options line entirely.
		if (!getOptionsString().equals(""))
			 mail += "<br/>" + getOptionsString() + "<br/>";
		mail += "<br/>Date : " + getCreated() + "<br/>";		
		mail += "<br/>Description : " + getTexteDescriptif() + "<br/>";
		// Text fields are skipped both when empty and when they hold the literal text "null".
		if (!getSiret().equals("") && !getSiret().equals("null")) mail += "<br/>Siret : " + getSiret() + "<br/>";
		if (!getTypeBien().equals("") && !getTypeBien().equals("null")) mail += "<br/>Type : " + getTypeBien() + "<br/>";
		// Numeric fields appear only when above zero, so a 0 default from a missing key never
		// prints.
		if (getSuperficie()>0) mail += "<br/>Surface : " + getSuperficie() + "<br/>";
		if (getNombreChambres()>0) mail += "<br/>Chambres : " + getNombreChambres() + "<br/>";
		if (getNombrePieces()>0) mail += "<br/>Pieces : " + getNombrePieces() + "<br/>";
		if (!getEtage().equals("") && !getEtage().equals("null")) mail += "<br/>Etage : " + getEtage() + "<br/>";
		if (!getExposition().equals("") && !getExposition().equals("null")) mail += "<br/>Exposition : " + getExposition() + "<br/>";
		if (!getDiagnosticEnergetique().equals("") && !getDiagnosticEnergetique().equals("null")) mail += "<br/>Classe énergie : " + getDiagnosticEnergetique() + "<br/>";		
		if (getHonoraire()>0.0) mail += "<br/>Honoraires : " + getHonoraire() + "<br/>";
		if (!getReference().equals("") && !getReference().equals("null")) mail += "<br/>Référence : " + getReference() + "<br/>";
		
		return mail;
	}		
	
	
	@Override
	public String getMailTitle()
	{
		// Joins the title and the one-line address with a space, leaving out the date that
		// getFullTitle adds.
		return getTitreAnnonce() + " " + getOneLineAddress();
	}
}
