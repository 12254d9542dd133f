/*
 * Binds each User from the given list to a notification_card row showing the title, message,
 * sender name and the date part of created_on. The list is kept by reference, not copied, so
 * getItemCount reports the caller's list as it stands now.
 */
package cedp.rooster.ojt1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NumberViewHolder> {

    private Context context;
    private final List<User> personUtils;
    String profile_url;
    public static final String mypreference = "mypref";
    //Constructor
    public NotificationAdapter(Context context, List<User> personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }


    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced with the parent's context, so rows inflate with the RecyclerView's context.
        context = parent.getContext();
        //inflate layout to be used for each individual item
        View view = LayoutInflater.from(context).inflate(R.layout.notification_card, parent, false);

        return new NumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        // The tag stores the bound User, so code holding the row view can recover its item.
        holder.itemView.setTag(personUtils.get(position));

        User user = personUtils.get(position);
        holder.title_textView.setText((user.getTitle()));
        holder.message_textView.setText(user.getMessage());
        holder.sendersName_textView.setText(user.getFrom_name());
        // Keeps the text before the first space. For example, "day time" becomes "day", and a
        // value with no space is shown whole.
        holder.date_textView.setText(user.getCreated_on().split(" ")[0]);

        profile_url = user.getFrom_image();
        // Every row shows the same bundled drawable, whatever the sender.
        holder.circleimage.setImageResource(R.drawable.profile23);

    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    /**
     * Looks up the card's five views once per inflated row, so binding only has to set values.
     */
    static class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView title_textView, message_textView;
        TextView sendersName_textView, date_textView;
        Context context;
        ImageView circleimage;
      NumberViewHolder(View itemView) {
            super(itemView);
            sendersName_textView = itemView.findViewById(R.id.sendersName_textView);
            title_textView = itemView.findViewById(R.id.topic_textView);
            message_textView = itemView.findViewById(R.id.message_textView);
            circleimage = itemView.findViewById(R.id.circleimage);
            date_textView = itemView.findViewById(R.id.notificationdDate_textView);
        }
    }
}
