package com.midadex.infront.cartridge.model;

/**
 * Plain holder of adjusted search terms; the two flags default to false and terms to null with the
 * no-argument constructor.
 */
public class AdjustedSearch {
    private String terms;
    private boolean spellCorrected;
    private boolean autoPhrased;

    public AdjustedSearch() {
    }

    /**
     * The boolean order here is autoPhrased then spellCorrected, which is easy to swap by mistake
     * since both are boolean.
     */
    public AdjustedSearch(String terms, boolean autoPhrased, boolean spellCorrected) {
        this.terms = terms;
        this.autoPhrased = autoPhrased;
        this.spellCorrected = spellCorrected;
    }

    /**
     * Returns the adjusted search terms.
     * 
     */
    public String getAdjustedTerms() {
        return terms;
    }

    /**
     * Sets the adjusted search terms.
     * @param adjustedTerms
     */
    public void setAdjustedTerms(String adjustedTerms) {
        this.terms = adjustedTerms;
    }

    /**
     * Return an indication if the provided search term was spell corrected.
     * 
     * @return
     */
    public boolean isSpellCorrected() {
        return spellCorrected;
    }

    /**
     * Set an indication if the provided search term was spell corrected.
     * 
     * @param spellCorrected
     */
    public void setSpellCorrected(boolean spellCorrected) {
        this.spellCorrected = spellCorrected;
    }

    /**
     * Returns an indication if the search terms were automatically pharased.
     * 
     */
    public boolean isAutoPhrased() {
        return autoPhrased;
    }

    /**
     * Sets an indication if the search terms were automatically pharased.
     * 
     */
    public void setAutoPhrased(boolean autoPhrased) {
        this.autoPhrased = autoPhrased;
    }

}
