/*
 * Node of a tree for an expandable navigation list: each node holds an int icon reference, a name
 * and a list of child nodes of the same type. Because the class is Serializable and the list is a
 * field, serializing one node also serializes its whole subtree, so every child must be
 * serializable too.
 */
package com.jalrizo.gloco.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationExpandableListModel implements Serializable {
    private ArrayList<NavigationExpandableListModel> navigationExpandableListModels;
    private int social_media_icon;
    private String social_media_name;

    public NavigationExpandableListModel(int social_media_icon, String social_media_name, ArrayList<NavigationExpandableListModel> navigationExpandableListModels) {
        this.social_media_icon = social_media_icon;
        this.social_media_name = social_media_name;
        // The caller's list reference is stored as-is, with no copy, so later changes to that list
        // show up in this node.
        this.navigationExpandableListModels = navigationExpandableListModels;
    }

    public int getSocial_media_icon() {
        return social_media_icon;
    }

    public void setSocial_media_icon(int social_media_icon) {
        this.social_media_icon = social_media_icon;
    }

    public String getSocial_media_name() {
        return social_media_name;
    }

    public void setSocial_media_name(String social_media_name) {
        this.social_media_name = social_media_name;
    }

    /**
     * Returns the stored list itself, so adding or removing children through it changes this
     * node's tree directly.
     */
    public ArrayList<NavigationExpandableListModel> getNavigationExpandableListModels() {
        return navigationExpandableListModels;
    }

    public void setNavigationExpandableListModels(ArrayList<NavigationExpandableListModel> navigationExpandableListModels) {
        this.navigationExpandableListModels = navigationExpandableListModels;
    }
}
