/*
 * Shows a list of SaveReports records as RecyclerView cards and filters them by a text query. The
 * adapter keeps two lists: listItems, the full set passed in, and listItemsFiltered, the rows
 * currently shown. getItemCount, binding and the click handlers all index into the filtered list,
 * which the filter swaps in publishResults. Tapping or long-pressing a card hands the record to
 * the listener only when the user's role does not contain "ReadOnly" and the record has no
 * screened value. Resources and the role come through the static MainActivity.main, so that
 * activity must exist while rows are bound or tapped.
 */
package com.zalrilia.healthmonitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.healthmonitor.Models.SaveReports;

import java.util.ArrayList;
import java.util.List;

public class ViewPatientContactAdapter extends RecyclerView.Adapter<ViewPatientContactAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private List<SaveReports> listItems;
    /**
     * Starts as the same list object as listItems; the filter later replaces it with either that
     * object or a new filtered list, and never edits listItems.
     */
    private List<SaveReports> listItemsFiltered;
    private ViewComplainsAdapterListener listener;
    private static final int FADE_DURATION = 3000;
    private int lastPosition = -1;



    /**
     * Both lists are stored by reference, so changes the caller makes to its list are seen here
     * and appear after a notify call.
     */
    public ViewPatientContactAdapter(Context context, List<SaveReports> listItems, ViewComplainsAdapterListener listener) {
        this.context = context;
        this.listItems = listItems;
        this.listener = listener;
        this.listItemsFiltered = listItems;
    }


    //SetUpListView Cards
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.complain_display_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    //BindData InList with Adapter
    @Override
    public void onBindViewHolder(ViewPatientContactAdapter.MyViewHolder holder, int i) {
        final SaveReports patient = listItemsFiltered.get(i);


        // The lay section is hidden on every bind, whatever the record holds.
        holder.lay.setVisibility(View.GONE);

        holder.ClinicName.setText(patient.getName());
        holder.address.setText((patient.getAddress()));
        holder.Phone.setText(patient.getContact());

        // A contact count of "0" shows "No"; any other non-null value, an empty string included,
        // shows "Yes"; and null shows "N/A".
        if(patient.getContactCount() != null) {
            if (patient.getContactCount().equals("0")) {
                holder.Contacts.setText("No");
            } else {
                holder.Contacts.setText("Yes");
            }
        }else {
            holder.Contacts.setText("N/A");
        }

        // Any non-null relation id marks the row as a "Contact"; rows without one show "Direct".
        if (patient.getRelationId() != null) {
            holder.Type.setText("Contact");
        } else {
            holder.Type.setText("Direct");
        }

        // A screened record gets the bggreen background. Both branches set a drawable, so a
        // recycled card never keeps the previous row's background.
        if (patient.getIsScreened() != null) {

            holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bggreen));

        } else {

            holder.cardBody.setBackground(MainActivity.main.getResources().getDrawable(R.drawable.bg));

        }

        // A recycled row may come from another contact: start from the layout's state. The colour
        // check ignores case: "Positive" and "POSITIVE" both turn red. Any other status keeps the
        // layout's colour, and a null status shows no text.
        holder.status.setText("");
        holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.black));
        if (patient.getReportStatus() != null) {
            holder.status.setText(patient.getReportStatus());
            if (patient.getReportStatus().toLowerCase().equals("positive")) {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.red_900));
            } else if (patient.getReportStatus().toLowerCase().equals("negative")) {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.green_900));
            } else if (patient.getReportStatus().toLowerCase().equals("awaited")) {
                holder.status.setTextColor(MainActivity.main.getResources().getColor(R.color.orange_700));
            }
        }
        // Shows the tier level and the id joined by a slash: tier 2 and id 57 give "2/57". String
        // concatenation prints "null" for a missing part.
        holder.lvl.setText((patient.getTierLvl()) + "/" + patient.getId());


    }

    @Override
    public int getItemCount() {
        return listItemsFiltered.size();
    }

    /**
     * Holds the card's views, looked up once per inflated layout; cardBody is the view with id
     * lol.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ClinicName, address, Contacts,Type, Phone, status, lvl;
        public CardView card;
        public LinearLayout lay, cardBody;

        public MyViewHolder(View view) {
            super(view);
            ClinicName = view.findViewById(R.id.ClinicName);
            address = view.findViewById(R.id.address);
            Contacts = view.findViewById(R.id.Contacts);
            Type = view.findViewById(R.id.Type);
            Phone = view.findViewById(R.id.Phone);
            card = view.findViewById(R.id.card);
            status = view.findViewById(R.id.status);
            lvl = view.findViewById(R.id.lvl);
            cardBody = view.findViewById(R.id.lol);
            lay = view.findViewById(R.id.lay);

            // Tap path: read-only users get a toast, already screened rows get "Already
            // Submitted", and all other rows go to onTrackSelected with the row and its current
            // adapter position.
            card.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap between a new filter result and the next layout has no row to select.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // A new SharedPref is created on every tap to read the role.
                    if(!new SharedPref(MainActivity.main).GetRole().contains("ReadOnly")) {
                        if(listItemsFiltered.get(getAdapterPosition()).getIsScreened() == null) {
                            listener.onTrackSelected(listItemsFiltered.get(getAdapterPosition()), getAdapterPosition());
                        }else {
                            Toast.makeText(MainActivity.main, "Already Submitted", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(MainActivity.main, "You Have Read Only Access!" , Toast.LENGTH_SHORT).show();
                    }
                }
            }));

            // A long press sends unscreened rows to onBarcodeSelected. Screened rows are ignored
            // without a message, and read-only users get the toast.
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                    if(!new SharedPref(MainActivity.main).GetRole().contains("ReadOnly")) {

                        if(listItemsFiltered.get(getAdapterPosition()).getIsScreened() == null) {
                            listener.onBarcodeSelected(listItemsFiltered.get(getAdapterPosition()), getAdapterPosition());
                        }

                    }else {
                        Toast.makeText(MainActivity.main, "You Have Read Only Access!" , Toast.LENGTH_SHORT).show();
                    }

                    // Returning true consumes the long press, so the card's click listener does
                    // not also fire.
                    return true;
                }
            });


        }
    }


    @Override
    public Filter getFilter() {
        // An empty query restores the full list. Otherwise a row is kept when the query is a
        // case-insensitive substring of its name or report status. For example, "neg" keeps rows
        // with status "Negative". Rows with a null name never match a non-empty query.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the main thread: the list shown changes only in publishResults.
                List<SaveReports> result;
                // The empty-query branch returns the listItems object itself rather than a copy.
                if (charString.isEmpty()) {
                    result = listItems;
                } else {
                    List<SaveReports> filteredList = new ArrayList<>();
                    for (SaveReports row : listItems) {
                        if (row.getName() != null) {
                            // match on name or report status
                            if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getReportStatus() != null && row.getReportStatus().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                      }
                    }

                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list wholesale and redraws every row; the full listItems
                // stays unchanged.
                listItemsFiltered = (ArrayList<SaveReports>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implemented by the screen that owns the adapter; i and adapterPosition are positions in the
     * filtered list, not in the full list.
     */
    public interface ViewComplainsAdapterListener {
        void onTrackSelected(SaveReports patient, int i);
        void onBarcodeSelected(SaveReports saveReport, int adapterPosition);
    }


}
