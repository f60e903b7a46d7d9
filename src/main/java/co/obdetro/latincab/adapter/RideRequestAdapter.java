/*
 * Shows a passenger's ride requests in a RecyclerView, one row per Ride in the list it holds.
 * onCreateViewHolder inflates the row layout and RideViewHolder looks up its text views once.
 * onBindViewHolder then fills them from the Ride at that position and turns the numeric status
 * code into a label and a text colour. setRides replaces the list and redraws every row.
 */
package co.obdetro.latincab.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obdetro.latincab.R;
import co.obdetro.latincab.model.Ride;

import java.util.List;

/**
 * Row count and content come straight from the held list reference, so changes made to that list
 * show up only after a notify call.
 */
public class RideRequestAdapter extends RecyclerView.Adapter<RideRequestAdapter.RideViewHolder> {
    private List<Ride> rides;
    private RideClickListener clickListener;
    private Context context;

    public RideRequestAdapter(Context context, List<Ride> rides, RideClickListener rideClickListener) {
        this.rides = rides;
        this.context = context;
        this.clickListener = rideClickListener;
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is passed so the layout parameters are resolved against it.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_request_ride, parent, false);
        return new RideViewHolder(mView, clickListener);
    }

    @Override
    public void onBindViewHolder(RideViewHolder holder, int position) {
        // The position indexes the current list; setRides changes which list is read.
        Ride ride = rides.get(position);

        TextView name = holder.driverName;
        TextView from = holder.driverFrom;
        TextView date = holder.driverDate;
        TextView destination = holder.driverDestination;
        TextView status = holder.driverStatus;

        // Driver name, origin and destination are trimmed before display, while the date is shown
        // as received.
        name.setText("Conductor: " + ride.getDriverName().trim());
        from.setText("Origen : " + ride.getOrigin().trim());
        date.setText("Fecha : " + ride.getDate());
        destination.setText("Destino: " + ride.getDestination().trim());

        // Codes "0" to "4" mean not yet accepted, accepted, cancelled, on board and finished, each
        // with its own colour. Any other code sets neither text nor colour here.
        if (ride.getStatus().equals("0")) {
            status.setText("No aceptada aún");
            status.setTextColor(Color.parseColor("#AD1400"));
        } else if (ride.getStatus().equals("1")) {
            status.setText("Aceptada");
            status.setTextColor(Color.parseColor("#5AB83B"));
        } else if (ride.getStatus().equals("2")) {
            status.setText("Cancelada");
            status.setTextColor(Color.parseColor("#757575"));
        } else if (ride.getStatus().equals("3")) {
            status.setText("A Bordo");
            status.setTextColor(Color.parseColor("#000000"));
        } else if (ride.getStatus().equals("4")) {
            status.setText("Finalizada");
            status.setTextColor(Color.parseColor("#1565C0"));
        }
    }

    /**
     * Replaces the reference rather than copying the list, and calls notifyDataSetChanged so every
     * visible row is bound again.
     */
    public void setRides(List<Ride> rides) {
        this.rides = rides;
        notifyDataSetChanged();
    }

    public interface RideClickListener {

    }

    /**
     * Caches the five text views of one row so binding does not repeat the lookups.
     */
    public class RideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView driverName;
        public TextView driverFrom;
        public TextView driverDestination;
        public TextView driverDate;
        public TextView driverStatus;

        RideClickListener listener;

        public RideViewHolder(View itemView, RideClickListener listener) {
            super(itemView);

            driverName = (TextView) itemView.findViewById(R.id.driverNameTv);
            driverFrom = (TextView) itemView.findViewById(R.id.driverFromTv);
            driverDestination = (TextView) itemView.findViewById(R.id.driverDestinationTv);
            driverDate = (TextView) itemView.findViewById(R.id.drivertimeDate);
            driverStatus = (TextView) itemView.findViewById(R.id.driverAccept);

            this.listener = listener;
            // The holder is its own click listener, so taps on any part of the row reach onClick
            // below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click on an item only refreshes the list
            RideRequestAdapter.this.notifyDataSetChanged();
        }

    }


}
