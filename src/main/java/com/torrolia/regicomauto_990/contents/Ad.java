package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;

/**
 * Base class for Advertisement; serializable, so the vehicle and price fields pass between screens
 * with the ad.
 */
@SuppressWarnings("serial")
public class Ad extends Content implements Serializable{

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
