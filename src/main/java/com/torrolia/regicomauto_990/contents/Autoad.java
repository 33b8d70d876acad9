/*
 * Builds a vehicle advertisement from one JSON content record and formats it for display and for
 * e-mail. As in the other content types, a top-level "contentname" string names the section that
 * holds the ad's own fields. The "Content" section supplies the content id, creation date and
 * action, and the inherited helpers then parse images, videos and the action. Price, make, model,
 * model year and mileage go into the fields inherited from Ad. The display helpers combine these
 * into titles, an address line and an HTML mail body that leaves out empty values.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class Autoad extends Ad implements Serializable{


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
    private int nbPortes;
    private boolean prixArgus;
    private boolean aDebattre;
    private String energie;
    private String typeTransmission;
    private int puissanceFiscale;
    private String dateDerniereModification;


    /**
     * Any missing required key ("contentname", "Content", the named section, "Image", "Video",
     * either "id", or a numeric "prix") is logged and thrown, so the ad is left out.
     */
    public Autoad(JSONObject jsonContent) throws JSONException
    {
        try
        {
            String contentName = jsonContent.getString("contentname");
            JSONObject jsonBase = jsonContent.getJSONObject("Content");
            JSONObject jsonAutoad = jsonContent.getJSONObject(contentName);
            JSONArray jsonImages = jsonContent.getJSONArray("Image");
            JSONArray jsonVideos = jsonContent.getJSONArray("Video");

            // contentType is the fixed label "Autoad", while type below holds the section name
            // taken from the data.
            contentType = "Autoad";


            // Two separate ids are read, id from the ad section and contentId from "Content"; both
            // use getInt, so either one missing throws.
            id = jsonAutoad.getInt("id");
            created = jsonBase.optString("created");
            action = jsonBase.optString("action");
            actionLabel = jsonBase.optString("action_label");
            contentId = jsonBase.getInt("id");

            // optString without a fallback gives "" for a missing key, so the text fields are
            // never null and the equals checks in getOneLineAddress and getMailDescription can
            // run.
            titreAnnonce = jsonAutoad.optString("titre_annonce");
            texteDescriptif = jsonAutoad.optString("texte_descriptif");
            // Unlike the other fields, prix is required: a missing or non-numeric value throws.
            prix = jsonAutoad.getDouble("prix");
            type = contentName;

            telClient = jsonAutoad.optString("tel_client");
            emailClient = jsonAutoad.optString("email_client");
            commune = jsonAutoad.optString("commune");
            codePostal = jsonAutoad.optString("code_postal");
            siret = jsonAutoad.optString("siret");
            // The flag that hides the price defaults to false, so the price is shown unless the
            // record sets it.
            nePasAfficherLePrix = jsonAutoad.optBoolean("nePasAfficherLePrix", false);
            reference = jsonAutoad.optString("reference");
            origine = jsonAutoad.optString("origine");
            univers = jsonAutoad.optString("univers");
            typeCarrosserie = jsonAutoad.optString("type_carrosserie");
            marque = jsonAutoad.optString("marque");
            version = jsonAutoad.optString("version");
            modele = jsonAutoad.optString("modele");
            // Numeric fields default to 0 when missing, and getMailDescription treats 0 as absent
            // and leaves that line out.
            anneeModele = jsonAutoad.optInt("annee_modele");
            nbPortes = jsonAutoad.optInt("nombre_de_portes");
            prixArgus = jsonAutoad.optBoolean("prixArgus");
            aDebattre = jsonAutoad.optBoolean("aDebattre");
            energie = jsonAutoad.optString("energie");
            typeTransmission = jsonAutoad.optString("type_transmission");
            puissanceFiscale = jsonAutoad.optInt("puissance_fiscale");
            kilometrage = jsonAutoad.optInt("kilometrage");
            dateDerniereModification = jsonAutoad.optString("date_derniere_modification");

            parseImages(jsonImages);
            parseVideos(jsonVideos);
            // parseAction reads action and contentId, so it runs after both are assigned.
            parseAction(jsonContent);
        }
        catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Orders two ads by creation date, parsing each created string as day, month and year; a
     * negative result means lhs is earlier. If either string cannot be parsed, the error is logged
     * and 0 is returned, so those ads compare as equal.
     */
    public int compare(Immoad lhs, Immoad rhs) {
        int result = 0;

        try
        {
            Date lhsDate = stringToDate(lhs.getCreated());
            Date rhsDate = stringToDate(rhs.getCreated());
            result = lhsDate.compareTo(rhsDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    private Date stringToDate(String sDate) throws ParseException
    {
        // A new formatter is made on each call, and the pattern expects day, month and year
        // separated by dots; text that does not match raises ParseException.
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

    public double getPrix() { return prix; }

    public String getDisplayedPrix() {
        // When the hide flag is set, the price is replaced by "Nous consulter"; otherwise
        // formatPrice applies French grouping, so 12500 shows as "12 500€".
        return (isNePasAfficherLePrix()) ? "Nous consulter" : formatPrice(prix);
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
     * City comes first, then the postal code in brackets: commune "Lyon" with code "69001" gives
     * "Lyon (69001)", and an empty code gives just "Lyon".
     */
    public String getOneLineAddress()
    {
        String codePostal = "";
        String city = "";

        if (!this.codePostal.equals("")) {
            codePostal = " (" + this.codePostal + ")";
        }
        if (!commune.equals("")) {
            city = commune;
        }

        return city + codePostal;
    }

    public String getFullTitle()
    {
        // Creation date in brackets, then the ad title, then the one-line address; a title "Clio"
        // located at "Lyon (69001)" gives "(<created>) Clio Lyon (69001)".
        return "(" + created + ") " + titreAnnonce + " " + getOneLineAddress();
    }

    public String getDescription()
    {
        return texteDescriptif;
    }

    /**
     * Builds an HTML fragment for e-mail: a separator, the title and the address, then the price
     * unless hidden, then the date and the description. After that comes one line for each
     * optional detail that has a real value.
     */
    public String getMailDescription() {

        String mail = "<br/><br/>------------<br/><br/>";
        mail += getTitreAnnonce()+"<br/>";
        mail += getOneLineAddress()+"<br/>";

        if(!nePasAfficherLePrix) {
            // The raw double is concatenated here, so 12500 appears as "12500.0€", not in the
            // grouped form that getDisplayedPrix gives.
            mail += "<br/>Prix :"+getPrix()+"€<br/>";
        }

        mail += "<br/>Date : "+getCreated()+"<br/>";
        mail += "<br/>Description : "+getTexteDescriptif()+"<br/>";
        // Each optional text line is skipped when its value is empty or the literal text "null";
        // the getters it calls hold the non-null strings set by the constructor.
        if (!getSiret().equals("") && !getSiret().equals("null"))
            mail += "<br/>Siret : "+getSiret()+"<br/>";
        if (!getMarque().equals("") && !getMarque().equals("null"))
            mail += "<br/>Marque : " + getMarque()+"<br/>";
        if (!getVersion().equals("") && !getVersion().equals("null"))
            mail += "<br/>Version : " + getVersion()+"<br/>";
        if (!getModele().equals("") && !getModele().equals("null"))
            mail += "<br/>Modèle : " + getModele()+"<br/>";
        // Zero is what optInt gives for a missing number, so model year, door count and mileage
        // appear only when they are positive.
        if (getAnneeModele() > 0)
            mail += "<br/>Annee modèle : "+getAnneeModele()+"<br/>";
        if (getNbPortes() > 0)
            mail += "<br/>Nombre de portes : " + getNbPortes()+"<br/>";
        if (!getEnergie().equals("") && !getEnergie().equals("null"))
            mail += "<br/>Energie : " + getEnergie()+"<br/>";
        if (!getTypeTransmission().equals("") && !getTypeTransmission().equals("null"))
            mail += "<br/>Type de transmission : " + getTypeTransmission()+"<br/>";
        if (getKilometrage() > 0)
            mail += "<br/>Kilométrage : " + getKilometrage()+"<br/>";
        if (!getReference().equals("") && !getReference().equals("null"))
            mail += "<br/>Référence : " + getReference()+"<br/>";

        return mail;
    }

    public String getMailTitle() {
        // The mail subject is the ad title followed by the one-line address.
        return getTitreAnnonce()+" "+getOneLineAddress();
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

    public int getNbPortes() {
        return nbPortes;
    }

    public String getEnergie() {
        return energie;
    }

    public String getTypeTransmission() {
        return typeTransmission;
    }

    public int getPuissanceFiscale() {
        return puissanceFiscale;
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
