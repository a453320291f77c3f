/*
 * Fills a RecyclerView with patient report cards, one for each SaveReports entry in
 * listItemsFiltered. Binding chooses the card background and which of the Info and Track buttons
 * is visible from the report's step and admission status, then fills in the text fields. Taps on
 * the card, Info or Track are passed to the listener with the report and its adapter position.
 * Before Info and Track are passed on, the stored role is checked, and the tap is refused with a
 * toast when the role contains "ReadOnly". Resources, toasts and SharedPref use the static
 * MainActivity.main instead of the stored context.
 */
package com.zalrilia.healthmonitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.healthmonitor.Models.SaveReports;

import java.util.List;

public class ViewPatientAdapter extends RecyclerView.Adapter<ViewPatientAdapter.MyViewHolder> {

    private Context context;
    private List<SaveReports> listItems;
    /**
     * Starts as the same list object as listItems. Every lookup and the item count use it, so it
     * is the list actually shown.
     */
    private List<SaveReports> listItemsFiltered;
    private ViewComplainsAdapterListener listener;
    private static final int FADE_DURATION = 3000;
    private int lastPosition = -1;

    public ViewPatientAdapter(Context context, List<SaveReports> listItems, ViewComplainsAdapterListener listener) {
        this.context = context;
        this.listItems = listItems;
        this.listener = listener;
        this.listItemsFiltered = listItems;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        public TextView ClinicName, Identified, Facility, address, Phone, status, lvl,Contacts,Type;

        public LinearLayout lay,cardBody;
        public ImageButton Info,Track;
        public CardView card;


        public MyViewHolder(View view) {
            super(view);

            ClinicName = view.findViewById(R.id.ClinicName);
            Identified = view.findViewById(R.id.Identified);
            Facility = view.findViewById(R.id.Facility);
            address = view.findViewById(R.id.address);
            Phone = view.findViewById(R.id.Phone);
            card = view.findViewById(R.id.card);
            status = view.findViewById(R.id.status);
            lvl = view.findViewById(R.id.lvl);
            // The view with id lol; its background shows whether the case is complete (green) or
            // open (red).
            cardBody = view.findViewById(R.id.lol);
            Contacts = view.findViewById(R.id.Contacts);
            Type = view.findViewById(R.id.Type);
            Info = view.findViewById(R.id.Info);
            Track = view.findViewById(R.id.Track);
            lay = view.findViewById(R.id.lay);
            Info.setOnClickListener(v->{
                // A tap can arrive between a data change and the next layout, when there is no row
                // position to look up.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The role is read from SharedPref again on each tap, so a role change takes
                // effect without rebinding the row.
                SharedPref sh = new SharedPref(MainActivity.main);
                if(!sh.GetRole().contains("ReadOnly"))
                {
                    listener.onInfoSelected(listItemsFiltered.get(getAdapterPosition()),getAdapterPosition());
                }
                else
                {
                    Toast.makeText(MainActivity.main,"You Have Read Only Access!",Toast.LENGTH_SHORT).show();
                }

            });
            // Same read-only role gate as Info, but passing the report to onTrackSelected.
            Track.setOnClickListener(v->{
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                SharedPref sh = new SharedPref(MainActivity.main);
                if(!sh.GetRole().contains("ReadOnly"))
                {
                    listener.onTrackSelected(listItemsFiltered.get(getAdapterPosition()),getAdapterPosition());
                }
                else
                {
                    Toast.makeText(MainActivity.main,"You Have Read Only Access!",Toast.LENGTH_SHORT).show();
                }

            });
            // Cards that onBindViewHolder disabled for completed cases do not deliver this click.
            card.setOnClickListener(v -> {
                // A tap while the list changes, before the next layout, has no row to open.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onContactSelected(listItemsFiltered.get(getAdapterPosition()), getAdapterPosition());
            });




        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complain_display_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SaveReports temp = listItemsFiltered.get(position);
        // A recycled row may come from another patient: start from the layout's state.
        holder.card.setEnabled(true);
        holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.black));
        holder.Contacts.setText("");
        holder.Facility.setText("");
        holder.Identified.setText("");

        holder.ClinicName.setText(temp.getName());
        holder.address.setText(temp.getAddress());
        holder.Phone.setText(temp.getContact());

        // Any non-null RelationId, even an empty one, labels the row "Contact".
        if(temp.getRelationId()!=null)
        {
            holder.Type.setText("Contact");
        }
        else
        {
            holder.Type.setText("Direct");
        }

        // ContactCount is a string. Only exactly "0" shows "No"; any other value, such as "3" or
        // "", shows "Yes". A null count leaves the blank set during the reset.
        if(temp.getContactCount()!=null) {
            if (temp.getContactCount().equals("0")) {
                holder.Contacts.setText("No");
            } else {
                holder.Contacts.setText("Yes");
            }
        }

        // The step decides completion. A report is complete at step "4" when its status is home
        // isolation (case-insensitive), and at step "3" for any other non-null status. Complete
        // cards turn green, are disabled, and show Track instead of Info. For example, status
        // "Admit" with step "3" is green, while "Home Isolation" with step "3" is red with Info.
        if(temp.getStep() != null)
        {

            if (temp.getAdmissionStatus() != null)
            {
                if(temp.getAdmissionStatus().toLowerCase().equals("home isolation"))
                {
                    if(temp.getStep().equals("4"))
                    {
                        holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bggreen));
                        holder.card.setEnabled(false);
                        holder.Info.setVisibility(View.GONE);
                        holder.Track.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.Info.setVisibility(View.VISIBLE);
                        holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bgred));
                        holder.Track.setVisibility(View.GONE);
                    }
                }
                else {
                    if(temp.getStep().equals("3"))
                    {
                        holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bggreen));
                        holder.card.setEnabled(false);
                        holder.Info.setVisibility(View.GONE);
                        holder.Track.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.Info.setVisibility(View.VISIBLE);
                        holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bgred));
                        holder.Track.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                holder.Info.setVisibility(View.VISIBLE);
                holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bgred));
                holder.Track.setVisibility(View.GONE);
            }

        }
        else
        {
            holder.Info.setVisibility(View.VISIBLE);
            holder.Track.setVisibility(View.GONE);
            holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bgred));

        }




        // Runs after the step block, so a "death" status overrides that block's choice: Track
        // shown, Info hidden and a green background, even where the step block chose red. Statuses
        // are compared lowercased, so "Discharged" and "DISCHARGED" both match; an unmatched
        // status keeps the black text set during the reset.
        if(temp.getAdmissionStatus() != null)
        {
            holder.status.setText(temp.getAdmissionStatus());

            if(temp.getAdmissionStatus().toLowerCase().equals("confirmed"))
            {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.red_900));
            }
            else if(temp.getAdmissionStatus().toLowerCase().equals("discharged"))
            {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.green_900));
            }
            else if(temp.getAdmissionStatus().toLowerCase().equals("recovered"))
            {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.green_900));
            }
            else if(temp.getAdmissionStatus().toLowerCase().equals("death"))
            {
                holder.Track.setVisibility(View.VISIBLE);
                holder.Info.setVisibility(View.GONE);
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.black));
                holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bggreen));
            }
            else if(temp.getAdmissionStatus().toLowerCase().equals("admit"))
            {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.orange_900));
            }
        }
        else
        {
            // A null status is shown as "Confirmed" in red.
            holder.status.setText("Confirmed");
            holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.red_900));
        }

        if(temp.getHealthFacilityName() != null)
        {
            holder.Facility.setText(temp.getHealthFacilityName());

        }
        if(temp.getCreatedBy() != null)
        {
            holder.Identified.setText(temp.getCreatedBy());
        }




        // Joins the tier level and id with a slash; for example, tier 2 and id 57 give "2/57".
        holder.lvl.setText(temp.getTierLvl()+"/"+temp.getId());




    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, the same list onBindViewHolder indexes, so positions stay in
        // range.
        return listItemsFiltered.size();
    }



    /**
     * Callbacks for the three tap targets. Each receives the tapped report and its adapter
     * position at the moment of the tap.
     */
    public interface ViewComplainsAdapterListener {

        void onInfoSelected(SaveReports selectedPatient,int pos);
        void onContactSelected(SaveReports selectedPatient,int pos);
        void onTrackSelected(SaveReports selectedPatient,int pos);




    }
}
