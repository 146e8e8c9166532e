package com.jalrizo.gloco;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * RecyclerView adapter for a checkable list of skills; the selected flag lives in each
 * ModelSkills, not in the view. Same pattern as CareAboutAdapter, with the same row layout.
 */
public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.PersonViewHolder> {

    /**
     * The caller's list, kept by reference; the selection flags live in its ModelSkills, so
     * readers see changes without asking the adapter.
     */
    ArrayList<ModelSkills> people;

    public MyRecyclerAdapter(ArrayList<ModelSkills> people){
        this.people = people;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView skillsname;
        CheckBox cbSelected;

        PersonViewHolder(View itemView) {
            super(itemView);
            // The whole row reports clicks; the listener decides what to toggle, for example
            // through setItemSelected.
            itemView.setOnClickListener(this);
            skillsname = (TextView) itemView.findViewById(R.id.person_name_care_about);
            cbSelected = (CheckBox) itemView.findViewById(R.id.cbSelected_care_about);
        }

        @Override
        public void onClick(View view) {
            if(mItemClickListener != null){
                // getAdapterPosition can be NO_POSITION (-1) while an update is pending;
                // setItemSelected ignores that value.
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.care_about_layout, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.skillsname.setText(people.get(i).getName());
        // Set on every bind, so a recycled row shows its own model's state and not the last one's.
        personViewHolder.cbSelected.setChecked(people.get(i).isSelected());
    }

    /**
     * Positions equal to NO_POSITION (-1, e.g. a label without a position tag) are ignored.
     */
    public void setItemSelected(int position, boolean isSelected){
        if(position != RecyclerView.NO_POSITION){
            // A position outside 0 to size-1 throws IndexOutOfBoundsException.
            people.get(position).setSelected(isSelected);
            // Rebinds every row for a single change.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public ArrayList<ModelSkills> getPeople() {
        return people;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged; callers set the adapter again.
     */
    public void setPeople(ArrayList<ModelSkills> people) {
        this.people = people;
    }
}
