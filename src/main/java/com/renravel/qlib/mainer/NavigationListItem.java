/*
 * Value holder for one navigation entry: a fragment class name string, image and text resource
 * ids, and two flags fixed at construction. None of the three constructors can be followed by a
 * setter for skip or forAactivity.
 */
package com.renravel.qlib.mainer;

public class NavigationListItem {

    private String classFragmentName;
    private int imageId;
    private int stringId;

    private boolean skip;

    /**
     * Set only by the four-argument constructor and read through isForAactivity; the other
     * constructors leave it false.
     */
    private boolean forAactivity;

    public NavigationListItem(String classFragmentName, int imageId, int stringId) {
        this.classFragmentName = classFragmentName;
        this.imageId = imageId;
        this.stringId = stringId;
        this.skip = false;
        forAactivity = false;
    }


    public NavigationListItem(String classFragmentName, int imageId, int stringId, boolean forAactivity) {
        this.classFragmentName = classFragmentName;
        this.imageId = imageId;
        this.stringId = stringId;
        this.skip = false;
        this.forAactivity = forAactivity;
    }


    /**
     * Builds an entry without an image: skip becomes true, so NavigationListAdapter leaves the
     * picture alone, while imageId stays 0 and forAactivity stays false.
     */
    public NavigationListItem(String classFragmentName, int stringId) {
        this.classFragmentName = classFragmentName;
        this.stringId = stringId;
        this.skip = true;
    }


    public String getClassFragmentName() {
        return classFragmentName;
    }


    public void setClassFragmentName(String classFragmentName) {
        this.classFragmentName = classFragmentName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isForAactivity() {
        return forAactivity;
    }
}
