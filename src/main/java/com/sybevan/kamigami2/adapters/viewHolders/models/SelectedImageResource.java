package com.sybevan.kamigami2.adapters.viewHolders.models;

/**
 * A drawable offered for choice, with whether it is the chosen one.
 */
public class SelectedImageResource {

    private Integer imageResource;
    private boolean bSelected;

    public SelectedImageResource(Integer imageResource, boolean selected) {
        this.imageResource = imageResource;
        this.bSelected = selected;
    }

    public Integer getImageResource() {
        return imageResource;
    }

    public boolean isSelected() {
        return bSelected;
    }

    public void setSelected(boolean selected) {
        this.bSelected = selected;
    }
}
