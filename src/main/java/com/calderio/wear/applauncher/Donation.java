/*
 * Holds one donation item, made up of its store SKU, title, description and whether it is already
 * owned. The owned flag can be changed after construction.
 */
package com.calderio.wear.applauncher;

public class Donation {

    boolean alreadyDonated = false;
    String donationSKU;

    String title;
    String description;

    public Donation(String donationSKU , String title , String description  , boolean alreadyDonated) {
        this.donationSKU = donationSKU;
        this.title = title;
        this.description = description;
        this.alreadyDonated  = alreadyDonated;
    }

    /**
     * Returns the SKU given to the constructor.
     */
    public String getPlayStoreId() {
        return donationSKU;
    }

    public void setAlreadyDonated(boolean alreadyDonated) {
        this.alreadyDonated = alreadyDonated;
    }

    public boolean getOwnedStatus() {
        return alreadyDonated;
    }
}
