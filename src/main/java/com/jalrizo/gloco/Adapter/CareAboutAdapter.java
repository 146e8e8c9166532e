/*
 * Shows a RecyclerView list of care-about entries, each row a name with a checkbox that mirrors
 * the entry's selected flag. Row taps go to the registered OnItemClickListener with the row
 * position. The listener can then call setItemSelected, which updates the entry and redraws the
 * list so the checkbox follows the model.
 */
package com.jalrizo.gloco.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrizo.gloco.Model.CareAboutModel;
import com.jalrizo.gloco.R;

import java.util.ArrayList;

public class CareAboutAdapter extends RecyclerView.Adapter<CareAboutAdapter.PersonViewHolder> {

    /**
     * Held by reference, so setItemSelected changes the caller's entries directly.
     */
    ArrayList<CareAboutModel> careAboutModels;

    public CareAboutAdapter(ArrayList<CareAboutModel> careAboutModels){
        this.careAboutModels = careAboutModels;
    }



    public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CardView cardView_care;
        TextView skillsname_care;
        TextView id_care;
         CheckBox cbSelected_about;

        PersonViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, with this holder as its listener.
            itemView.setOnClickListener(this);
            cardView_care = (CardView) itemView.findViewById(R.id.cv_care_about);
            skillsname_care = (TextView) itemView.findViewById(R.id.person_name_care_about);
            id_care = (TextView) itemView.findViewById(R.id.idskills_care_about);
            cbSelected_about = (CheckBox) itemView.findViewById(R.id.cbSelected_care_about);
        }

        @Override
        public void onClick(View view) {
            if(mItemClickListener != null){
                // The position may be RecyclerView.NO_POSITION when the holder is not bound;
                // setItemSelected ignores that value.
                mItemClickListener.onItemClick(view, getPosition() );
            }
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.care_about_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.skillsname_care.setText(careAboutModels.get(i).care_about_name);
        personViewHolder.skillsname_care.setText(careAboutModels.get(i).getCare_about_name());
        // The checkbox is set from the model on every bind, so a recycled row never keeps another
        // entry's check.
        personViewHolder.cbSelected_about.setChecked(careAboutModels.get(i).isSelected());

    }

    public void setItemSelected(int position, boolean isSelected){
        // NO_POSITION is -1, which would make get() throw.
        if(position != RecyclerView.NO_POSITION){
            careAboutModels.get(position).setSelected(isSelected);
            // Redraws every row, not only the changed one.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return careAboutModels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Null until set; taps are ignored until then.
     */
    OnItemClickListener mItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
       mItemClickListener = listener;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged for rows to
     * redraw.
     */
    public void setCareAboutModels(ArrayList<CareAboutModel> people) {

        careAboutModels = people;


    }

}
