/*
 * Renders each note topic as a row whose title toggles its note text and an edit card, and edits
 * notes through a dialog that posts them to the server. Rows are collapsed each time they are
 * bound, and tapping a title whose note is empty opens the editor directly. genDialog builds the
 * editor and keeps it in alertDialog; its save button calls pushNotes, which reads the student id
 * from the shared preferences and posts the note. On status "200" pushNotes closes that dialog and
 * starts DigiNotes with CLEAR_TOP so the topic list is shown again.
 */
package cedp.rooster.ojt1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DigiNotesAdapter extends RecyclerView.Adapter<DigiNotesAdapter.MyViewHolder> {
    /**
     * Replaced by the parent's context in onCreateViewHolder; the dialog builder, the toasts and
     * the restart intent all use it.
     */
    Context context;
    /**
     * The same list object the activity filled; adapter positions index into it.
     */
    private final List<DigiNotesPojo> digiNotesPojos;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    /**
     * Holds the most recently built editor; a successful save and Cancel both dismiss whatever it
     * holds at that moment.
     */
    AlertDialog alertDialog;
    /**
     * Set in pushNotes from the preferences; of the three, only studentId goes into the request.
     */
    String studentId,client_id,course_id;

    public DigiNotesAdapter(Context context,List<DigiNotesPojo> digiNotesPojos) {
        this.digiNotesPojos = digiNotesPojos;
        this.context=context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Takes the context of the RecyclerView's parent, which replaces the one passed to the
        // constructor.
        context=parent.getContext();
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.digi_notes_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return digiNotesPojos.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every lookup here and in the click handlers uses the binding-adapter position, so each
        // click resolves to the item the row shows at that moment.
        holder.title.setText(digiNotesPojos.get(holder.getBindingAdapterPosition()).getTitle());
        // the server sends the text "null" when a topic has no note yet
        if(digiNotesPojos.get(holder.getBindingAdapterPosition()).getDesc().equals("null"))
        {
            // genDialog compares against this exact text to start the editor empty, so the two
            // strings must match.
            holder.description.setText("Nothing to show");
        }
        else {
            holder.description.setText(digiNotesPojos.get(holder.getBindingAdapterPosition()).getDesc());
        }

        // Rows are recycled, so visibility is reset on every bind; without this a reused row could
        // show another item's expanded note.
        holder.description.setVisibility(View.GONE);
        holder.edit_card.setVisibility(View.GONE);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty note has nothing to expand, so the editor opens straight away. A "null"
                // note is not empty, so that row expands to show the placeholder and the edit card
                // instead.
                if(digiNotesPojos.get(holder.getBindingAdapterPosition()).getDesc().equals(""))
                {
                    genDialog(holder);

                }
                else {
                    // Both views toggle together, so the edit card is visible exactly when the
                    // note is.
                    if (holder.description.getVisibility() == View.GONE) {
                        holder.description.setVisibility(View.VISIBLE);
                        holder.edit_card.setVisibility(View.VISIBLE);
                    } else {
                        holder.description.setVisibility(View.GONE);
                        holder.edit_card.setVisibility(View.GONE);
                    }
                }
            }
        });
        holder.edit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genDialog(holder);
            }
        });

    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
       CardView edit_card;
        TextView title,description;
        SharedPreferences sharedpreferences;
        public MyViewHolder(View itemView) {
            super(itemView);
            edit_card=itemView.findViewById(R.id.edit_card);
            title=itemView.findViewById(R.id.digi_title);
            description=itemView.findViewById(R.id.digi_descr);

        }

    }
    /**
     * Builds the editor prefilled with the row's title and note. alertDialog always holds the most
     * recent dialog, and Cancel or a saved note close it through that field.
     */
    private void genDialog(MyViewHolder holder) {
        // The builder uses the adapter's context, the one taken from the RecyclerView's parent.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup content = holder.itemView.findViewById(android.R.id.content);
        // Inflated with attachToRoot false, so the layout is not added to any parent; the
        // builder's setView places it later.
        View dialogview = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.add_digi_note, content, false);
        final EditText desc = dialogview.findViewById(R.id.tododescet);
        final TextView title = dialogview.findViewById(R.id.textView15);
        final TextView cancel = dialogview.findViewById(R.id.textView2);
        Button button = dialogview.findViewById(R.id.button);
        title.setText(holder.title.getText().toString());
      // Reads the row's displayed text rather than the list item, so the placeholder becomes an
      // empty field instead of being edited as a note.
      if(holder.description.getText().toString().equals("Nothing to show")){
        desc.setText("");
      }
      else {
          desc.setText(holder.description.getText().toString());
      }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is read at click time, not when the dialog was built. The
                // dialog stays up with the typed note until the server has saved it.
                pushNotes(holder.itemView,holder.getBindingAdapterPosition(),desc.getText().toString());

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which is this dialog unless a newer one was built
                // since.
                alertDialog.dismiss();
            }
        });

        builder.setView(dialogview);
        alertDialog = builder.create();
        // Not cancelable, so back and outside taps do nothing; only Cancel or a successful save
        // close it.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * i must be a valid position in digiNotesPojos; descs is the editor's text as typed.
     */
    public void pushNotes(View view,int i,String descs){

        try {
            // Reads the same "mypref" file the activity uses, through the row view's context.
            sharedpreferences =view.getContext().getSharedPreferences(mypreference,
                    Context.MODE_PRIVATE);
            studentId = sharedpreferences.getString("studentid","");
            client_id = sharedpreferences.getString("clientid","");
            course_id = sharedpreferences.getString("courseid","");
            JSONObject params = new JSONObject();
            params.put("studentid", studentId);
            // Sends the topic id with the typed text unchanged, so an empty field posts an empty
            // note.
            params.put("topic_id", digiNotesPojos.get(i).getId());
            params.put("digi_desc", descs);
            Log.e("Reg Params ", "registerUser: " + params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://notes-backend.example/api/postapi/post_topics_with_desc", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Response ", "DigiNotesSubmit: " + response);

                            try {

                                // Any other status code leaves the dialog open with no message,
                                // and a reply without "statuscode" is only logged by the catch
                                // below.
                                if (response.getString("statuscode").equals("200")) {
                                    alertDialog.dismiss();
                                    Intent intent=new Intent(context, DigiNotes.class);
                                    // CLEAR_TOP removes the screens above an existing DigiNotes in
                                    // the task before it is shown again.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                   context.startActivity(intent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();


                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is still up with the typed text, so the user can save again.
                    Log.e("e", "onErrorResponse: " + error);
                    Toast.makeText(context, "Error :" + error, Toast.LENGTH_SHORT).show();
                }
            });
            // Added to the shared application queue; the listeners run once the reply or failure
            // arrives.
            AppRequestQueue.of(context).add(jsonObjectRequest);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // Shown only if building the JSON body fails, in which case no request is queued.
            Toast.makeText(context, "Error :" + jsonException, Toast.LENGTH_SHORT).show();
        }

    }

}
