/*
 * Feeds an expandable navigation list in which each group is a NavigationExpandableListModel
 * showing an icon resource and a name, and its children come from that model's nested list. Child
 * rows show the same two fields, and tapping a child's name opens a fixed web page chosen only by
 * the child's position. Ids are plain positions. Rows are reused without a holder, so their views
 * are looked up again on each bind.
 */
package com.jalrizo.gloco.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrizo.gloco.Model.NavigationExpandableListModel;
import com.jalrizo.gloco.R;

import java.util.ArrayList;

public class NavigationExpandableListAdapter extends BaseExpandableListAdapter{

    private Activity activity;
    private ArrayList<NavigationExpandableListModel> listModelArrayList;
    private LayoutInflater inflater;

    public NavigationExpandableListAdapter(Activity activity, ArrayList<NavigationExpandableListModel> listModelArrayList) {
        this.activity = activity;
        this.listModelArrayList = listModelArrayList;
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return listModelArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose nested list is null throws a NullPointerException here; otherwise the
        // child count is that list's size.
        return listModelArrayList.get(groupPosition).getNavigationExpandableListModels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listModelArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listModelArrayList.get(groupPosition).getNavigationExpandableListModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {

        View rowView = view;
        // reuse views
        if (rowView == null) {
            // Inflated only when the list offers no recycled view; a recycled group row is simply
            // rebound by the lookups below.
            rowView = inflater.inflate(R.layout.navigation_expandable_parent, viewGroup, false);

        }

        ImageView blocked_user_icon_id = (ImageView)rowView.findViewById(R.id.blocked_user_icon);
        TextView blocked_user_name_id = (TextView)rowView.findViewById(R.id.blocked_user_name);
        int blocked_user_icon = listModelArrayList.get(groupPosition).getSocial_media_icon();
        // Calling toString throws if the model returns null for the name.
        String blocked_user_name = listModelArrayList.get(groupPosition).getSocial_media_name().toString();

        blocked_user_icon_id.setImageResource(blocked_user_icon);
        blocked_user_name_id.setText(blocked_user_name);

        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {

        View rowView = view;
        // reuse views
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.navigation_expandable_child, viewGroup, false);

        }

        final ImageView social_media_icon = (ImageView) rowView.findViewById(R.id.social_media_icon);
        final TextView social_media_name = (TextView) rowView.findViewById(R.id.social_media_name);

        final NavigationExpandableListModel navigationExpandableListModel =
                listModelArrayList.get(groupPosition).getNavigationExpandableListModels().get(childPosition);

        int social_media_icons = navigationExpandableListModel.getSocial_media_icon();
        String social_media_names = navigationExpandableListModel.getSocial_media_name();

        social_media_icon.setImageResource(social_media_icons);
        social_media_name.setText(social_media_names);

        // Only the name text gets the listener, so tapping the icon does nothing. Every bind sets
        // a new listener that replaces the old one, which keeps the captured childPosition current
        // for recycled rows.
        social_media_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target depends on childPosition alone, so the children of every group map to
                // the same four pages. A child at position 4 or higher matches no case, and
                // tapping it does nothing.
                switch (childPosition) {
                    case 0:
                        // Each case starts an ACTION_VIEW intent for a fixed address from the
                        // hosting Activity, and the system picks an app that can open it.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapp"));
                        activity.startActivity(i);
                        break;
                    case 1:
                        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/sampleapp"));
                        activity.startActivity(j);
                        break;
                    case 2:
                        Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampleapp"));
                        activity.startActivity(k);
                        break;
                    case 3:
                        Intent l = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/samplevideo"));
                        activity.startActivity(l);
                        break;
                }
            }
        });

        return rowView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning false for every child marks child rows as not selectable, which leaves the
        // name listener in getChildView as the only child action.
        return false;
    }
}
