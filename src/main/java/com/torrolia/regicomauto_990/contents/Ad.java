package com.torrolia.regicomauto_990.contents;

/**
 * Base class for Advertisement
 */
public class Ad extends Content{

    protected String marque;
    protected String modele;
    protected int anneeModele;
    protected int kilometrage;
    protected double prix;

    public double getPrix() {
        return prix;
    }

    public int getKilometrage() {
        return kilometrage;
    }

    public String getMarque() {
        return marque;
    }

    public int getAnneeModele() {
        return anneeModele;
    }

    public String getModele() {
        return modele;
    }
}
