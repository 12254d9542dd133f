/*
 * Runs the attendance screen where a student slides one control to punch in and another to punch
 * out, sending the device position to a REST backend through Volley. onCreate reads identity
 * values from shared preferences, starts two location sources (the fused provider and
 * LocationManager network updates), and fires requests for the shift, today's attendance record,
 * the organization's coordinates and the organization's push token. The responses fill fields that
 * the slide handlers read later, such as nlt/nlg, client_lat/client_long, pin/pout, newId and
 * clientfbToken, so a slide made before they arrive finds nulls or default flags. After a punch
 * succeeds it sends a push through a relay endpoint, stores a notification record and reloads the
 * attendance record to repaint the screen. Drawer navigation, language switching and logout share
 * the same activity.
 */
package cedp.rooster.ojt1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.maps.android.SphericalUtil;
import com.ncorti.slidetoact.SlideToActView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Implements LocationListener so the network-provider updates registered in getLocation arrive in
 * onLocationChanged, a second source of position beside the fused client callbacks.
 */
public class AttendanceActivity extends AppCompatActivity implements LocationListener {

    /**
     * Sequence id handed to MaterialShowcaseSequence, which stores whether the sequence was
     * already shown under this key.
     */
    private static final String SHOWCASE_ID = "sequence example2";
    /**
     * Starts as the literal text "address" and is replaced by the first geocoded address line in
     * onLocationChanged; both punch requests send whatever value it holds at that moment, so the
     * literal goes out if geocoding has not yet succeeded.
     */
    public static String address = "address";
    /**
     * nlt and nlg hold latitude and longitude as strings and are written together by all three
     * location paths; newId is the id of today's attendance record, taken from getStudentAtt and
     * sent by the punch-out PUT; clientfbToken is filled asynchronously by ClientFBToken.
     */
    String CurrentDate, studentId, clientId, studentToken, msg, clientfbToken, langEng, langHin, studentEmail, nlg, nlt, studentName,newId,formattedDate;
    /**
     * title and msg are filled by sendFCMPush or sendFCMPushOut and then read by
     * SendNotificationPunchIn, so those calls must keep that order; tokenn receives the Firebase
     * instance id token.
     */
    String title, tokenn,fireToken;
    /**
     * distance holds kilometres rounded to two decimals once pinlogic or poutlogic has run;
     * client_lat2/client_long2 fall back to the primary pair when the server sends no alternate
     * point.
     */
    Double distance, newLongi, newLati, client_long, client_lat, client_long2, client_lat2;
    DrawerLayout drawerLayout;
    /**
     * parsedTime carries the last parsed in or out time between the parse and the display step in
     * getStudentAtt.
     */
    Date currentTime, parsedTime;
    /**
     * One progress dialog is shared by every request, so whichever response arrives first hides
     * the spinner for all of them.
     */
    Dialog dialog;
    Handler handler;
    long startTimeMillis;
    AppCompatButton viewattendance, setshifttime;
    CharSequence day, month, year;
    Location location;
    /**
     * Static strings also written by getclientdetails, so they do not always reflect the latest
     * fix.
     */
    public static String tvLongi;
    public static String tvLati;
    /**
     * Preference file shared with the rest of the app; logout clears every key in it, including
     * the language choice.
     */
    public static final String mypreference = "mypref";
    /**
     * Stores "en" or "hi"; onCreate treats any other value, including the empty default, as
     * English.
     */
    public static final String language = "langKey";
    public static final String Date = "dateKey";
    public static final String Time = "timeKey";
    SharedPreferences sharedpreferences;
    SlideToActView slideToActView,slideToActView2;
    /**
     * pin is "no" until getStudentAtt finds an in-time for today, then "yes"; pinlogic acts only
     * while it is "no".
     */
    String pin="no";
    /**
     * pout becomes "neutral" when there is no punch-in, "no" when punched in but not out, and
     * "yes" when an out-time exists; poutlogic sends only when pin is "yes" and pout is "no".
     */
    String pout="neutral";
    boolean locationRequested = false;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Assigned in getLocation from onResume and used by onPause to unregister, so onResume always
     * sets it before onPause can run.
     */
    LocationManager locationManager;
    /**
     * Relay endpoint that receives the push payloads built in sendFCMPush and sendFCMPushOut.
     */
    private final String  FCM_API = "https://api.example/rooster/api/Notifications/push";

      final String TAG = "NOTIFICATION TAG";
    /**
     * Created in onCreate and recreated in requestNewLocationData, so both location calls in
     * onCreate have a client ready.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Request code for the permission prompt in requestPermissions; onRequestPermissionsResult
     * retries getLastLocation only for this code, so the prompt from CheckPermission, which uses
     * 101, gets no follow-up there.
     */
    int PERMISSION_ID = 44;

    /**
     * Request code passed to startResolutionForResult when the settings check needs the user to
     * change location settings.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    @SuppressLint("MissingPermission")
    private void getLastLocation(){
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // The cached fix is delivered asynchronously on the main thread, so nlt and nlg
                // stay null until this listener or another location path runs.
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                Location location1 = task.getResult();
                                // A null result means the device has no cached fix, for example
                                // right after location was switched on, so one fresh fix is
                                // requested instead.
                                if (location1 == null) {
                                    requestNewLocationData();
                                } else {
                                    nlt = String.valueOf(location1.getLatitude());
                                    nlg = String.valueOf(location1.getLongitude());
                                }
                            }
                        }
                );
            } else {
                Toast.makeText(this, "Please turn on" +" your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData(){

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds; with a single update allowed they only decide how soon
        // that one fix may arrive.
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        // With one update allowed, the provider drops the request after the first result, so no
        // removeLocationUpdates call is paired with it.
        mLocationRequest.setNumUpdates(1);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Looper.myLooper() is the looper of the calling thread, the main thread when called from
        // onCreate, so the callback can write fields without extra synchronisation.
        fusedLocationProviderClient.requestLocationUpdates(

                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }

    /**
     * Only nlt and nlg are updated here; newLati/newLongi and address change only in
     * onLocationChanged.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The result may hold a batch of fixes; the last one is the most recent.
            Location mLastLocation = locationResult.getLastLocation();
            nlt = String.valueOf(mLastLocation.getLatitude());
            nlg = String.valueOf(mLastLocation.getLongitude());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_attendance);

        // The dialog is built before the location and network calls because several of them show
        // or dismiss it straight away.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // A transparent window background leaves only the custom progress layout visible;
        // requireNonNull turns a missing window into an immediate exception here.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        fusedLocationProviderClient
                = LocationServices.getFusedLocationProviderClient(this);

        // Cached fix first, then a fresh single fix; whichever reaches nlt and nlg last wins.
        getLastLocation();

        requestNewLocationData();

        // drawerLayout is assigned further down in onCreate, but a click can only happen after
        // onCreate returns, when the field is set.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // This local TextView hides the String field title inside onCreate; the field stays null
        // until a push method sets it.
        TextView title = findViewById(R.id.title_name);
        title.setText("ATTENDANCE");

//       ---------------------------------------------------NOTIFICATION-------------------------------------------------------

        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bell icon in the custom toolbar opens the notification list.
                startActivity(new Intent(AttendanceActivity.this, NotificationActivity.class));
            }
        });

        // "dd" gives the day of the month with a leading zero, for example 07.
        day = DateFormat.format("dd", new java.util.Date().getTime());

//        ---------------------------------------------------------DRAWERLAYOUT------------------------------------------------

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigationView);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        slideToActView = findViewById(R.id.slide_pin);
        slideToActView2 = findViewById(R.id.slide_pout);

//        ---------------------------------------------------SHARED PREFERENCE-----------------------------------------------

        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        // Each value defaults to an empty string when missing, for example after logout cleared
        // the file, and the requests below then go out with empty ids.
        studentId = pref.getString("studentid", "");
        studentToken = pref.getString("token", "");
        studentEmail = pref.getString("studentemail", "");
        clientId = pref.getString("clientid", "");
        fireToken = pref.getString("firetoken", "");
        studentName = pref.getString("studentname", "");

        // These four requests run in parallel and their responses may arrive in any order; each
        // writes its own fields and the shared dialog.
        GetShiftStatus();
        getStudentAtt();
        getclientdetails();
        // The returned value is ignored because it is read before the response arrives;
        // clientfbToken is filled later by the response listener.
        ClientFBToken(clientId);

//        -------------------------------------------PERMISSION FOR LOCATION---------------------------------------------

        displayLocationSettingsRequest();

//        ------------------------------------------------------DRAWER TOGGLE------------------------------------------------
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        // Registering the toggle and calling syncState keeps the toggle in step with whether the
        // drawer is open.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        viewattendance = findViewById(R.id.viewAttendance_button);
        setshifttime = findViewById(R.id.setshift_button);

        startTimeMillis =  Calendar.getInstance().getTimeInMillis();

        // fcm code generator

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // The token arrives asynchronously and is only logged; it is not sent anywhere in this
        // class.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                 tokenn = instanceIdResult.getToken();

                Log.e("TOKEN", "onSuccess: "+tokenn );


            }
        });


        // Punch-in slide handler: a slide is accepted only after at least one location fix has
        // arrived.
        slideToActView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(@NonNull SlideToActView slideToActView) {


                // Checking nlt alone is enough because every location path sets nlt and nlg
                // together.
                if (nlt != null){
                    pinlogic();
                }
                else {
                    // Resetting the slider lets the user try again once a fix has arrived.
                    slideToActView.resetSlider();
                    Toast.makeText(AttendanceActivity.this, "No location", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Punch-out slide handler with the same location guard as punch-in.
        slideToActView2.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(@NonNull SlideToActView slideToActView) {

                if (nlt != null){
                    poutlogic();
                }
                else {
                    slideToActView2.resetSlider();
                    Toast.makeText(AttendanceActivity.this, "No location", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Pattern gives the full month name, the day without padding, a four-digit year and a
        // trailing space.
        CurrentDate = DateFormat.format("MMMM d, yyyy ", new java.util.Date().getTime()).toString();
        String savedLanguage =  sharedpreferences.getString(AttendanceActivity.language,"");
        Objects.requireNonNull(savedLanguage);
        // The stored choice is applied on every creation, so a restart after the language dialog
        // brings up the screen in that language.
        if(savedLanguage.equals("hi")){
            setAppLocale("hi");

        }
        else{
            setAppLocale("en");

        }

//        ------------------------------------------------------VIEWPUNCHIN-----------------------------------------------

        viewattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the monthly attendance list; this screen stays under it in the back stack.
                Intent intent = new Intent(AttendanceActivity.this, ViewAttendanceActivity.class);
                startActivity(intent);
            }
        });

//        ------------------------------------------------------SET SHIFT-----------------------------------------------

        setshifttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AttendanceActivity.this, SetShiftTimeActivity.class);
                startActivity(intent);
                // The new screen slides in from the right while this one keeps still.
                overridePendingTransition(R.anim.slide_in_right,R.anim.no_animation);

            }
        });


//        --------------------------------------------------NAVIGATION VIEW-----------------------------------------------------------------------

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each branch starts a screen without finishing this one, and the drawer is closed
                // after any item.
                int itemId = item.getItemId();

                if (itemId == R.id.nav_attendance) {

                    // Selecting Attendance starts this same activity again on top of the current
                    // one.
                    Intent intent = new Intent(AttendanceActivity.this, AttendanceActivity.class);
                    startActivity(intent);

                } else if (itemId == R.id.nav_leave) {
                    Intent intent2 = new Intent(AttendanceActivity.this, LeaveStudentActivity.class);
                    startActivity(intent2);

                } else if (itemId == R.id.nav_profile) {

                    Intent intent3 = new Intent(AttendanceActivity.this, ProfileActivity.class);
                    startActivity(intent3);

                } else if (itemId == R.id.nav_dashboard) {
                    Intent intent4 = new Intent(AttendanceActivity.this, StudentHomeActivity.class);
                    startActivity(intent4);

                } else if (itemId == R.id.nav_feedback) {
                    Intent intent8 = new Intent(AttendanceActivity.this, FeedbackActivity.class);
                    startActivity(intent8);

                } else if (itemId == R.id.nav_helpdesk) {

                    // The helpdesk entry opens the shift screen, the same target as the set-shift
                    // button.
                    Intent intent5 = new Intent(AttendanceActivity.this, SetShiftTimeActivity.class);
                    startActivity(intent5);

                } else if (itemId == R.id.nav_Language) {

                    // The Hindi label comes from resources, and the click handler compares against
                    // that same resource string, so the labels and the check stay in step.
                    final CharSequence[] items = {"English", getString(R.string.hindi_login_activity)};


                    // The language chooser cannot be dismissed by tapping outside; it closes only
                    // through the select button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
                    builder.setTitle("Please Select Your Language");


                    builder.setCancelable(false);
                    // -1 means no item starts selected; picking an item applies and stores the
                    // locale at once, and the button below only restarts the screen.
                    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // items[i] is the String literal from the array, so equals with
                            // "English" compares text.
                            if (items[i].equals("English")) {
                                setAppLocale("en");
                                langEng = "en";
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString(language, langEng);
                                // apply writes asynchronously, which is enough because the value
                                // is read back only on the next onCreate.
                                editor.apply();

                            } else if (items[i].equals(getString(R.string.hindi_login_activity))) {
                                setAppLocale("hi");
                                langHin = "hi";
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString(language, langHin);
                                editor.apply();

                            }
                            Toast.makeText(getApplicationContext(), items[i], Toast.LENGTH_SHORT).show();

                        }
                    });

                    // Restarting redraws the screen with the locale just chosen.
                    builder.setPositiveButton(R.string.select_login_activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            Intent newintent = new Intent(AttendanceActivity.this, AttendanceActivity.class);
                            // finish comes before startActivity, and both transitions are set to 0
                            // so neither the exit nor the entry animates.
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(newintent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (itemId == R.id.nav_Logout) {


                    // Logout asks for confirmation first; only the positive button clears the
                    // session.
                    new AlertDialog.Builder(AttendanceActivity.this)
                            .setTitle(R.string.are_you_sure_you_want_to_logout_nav_bar_java)
                            .setMessage(R.string.please_make_sure_logout_navbar_java)
                            .setPositiveButton(R.string.yes_leave_activity, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The login screen starts first, then every preference in the
                                    // file is cleared, including identity, token and language, and
                                    // this screen finishes.
                                    Intent intent6 = new Intent(AttendanceActivity.this, StudentLoginActivity.class);
                                    startActivity(intent6);
                                    SharedPreferences.Editor editor = getSharedPreferences(mypreference, MODE_PRIVATE).edit();
                                    editor.clear();
                                    editor.apply();
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.no_leave_activity, new DialogInterface.OnClickListener() {
                                // The negative button only closes the dialog.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();

                }

                // Returning true marks the tapped item as selected after the drawer closes.
                drawerLayout.closeDrawers();
                return true;
            }
        });

    }

        /**
         * True only when both coarse and fine location are granted.
         */
        private boolean checkPermissions() {
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermissions() {
        // The result comes back to onRequestPermissionsResult under PERMISSION_ID.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    /**
     * True when either GPS or network location is switched on; getLastLocation needs one of them.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result is checked; results follow the request order, so index 0 is
            // coarse location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {

        tvLongi = String.valueOf(location.getLongitude());
        tvLati = String.valueOf(location.getLatitude());
        nlt = String.valueOf(location.getLatitude());
        nlg= String.valueOf(location.getLongitude());
        // The doubles come from the strings just built, so tvLati/tvLongi and newLati/newLongi
        // always describe the same fix.
        newLongi = Double.valueOf(tvLongi);
        newLati = Double.valueOf(tvLati);
        currentTime = Calendar.getInstance().getTime();

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // Asks for at most one address; this is a blocking lookup on the main thread and
            // throws IOException when the geocoder service cannot be reached.
            addresses = geocoder.getFromLocation(newLati, newLongi, 1);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed lookup addresses stays null, the return below runs, and address keeps
            // its previous value.
            dialog.dismiss();
        }
        // An empty list means no address is known for the point, so address is left unchanged.
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        // Only the first address line is stored and sent with punches; the other parts go into
        // locals.
        address = addresses.get(0).getAddressLine(0);
        String city = addresses.get(0).getLocality();
        String state = addresses.get(0).getAdminArea();
        String country = addresses.get(0).getCountryName();
        String postalCode = addresses.get(0).getPostalCode();
        String knownName = addresses.get(0).getFeatureName();

    }

    /**
     * Runs only while pin is "no", so a second slide after punching in does nothing; it needs the
     * organization coordinates from getclientdetails before it can send.
     */
    private void pinlogic() {

        if (pin.equals("no")) {

                    dialog.setCancelable(false);
                    dialog.show();
                    // client_lat stays null until getclientdetails gets a non-empty fld_geolat,
                    // which the else branch reports to the user.
                    if (client_lat != null) {
                        LatLng latLng = new LatLng(client_lat, client_long);
                        LatLng latLng2 = new LatLng(client_lat2, client_long2);
                        // Safe to parse because the slide handler already checked that nlt is set,
                        // and nlg is always set with it.
                        LatLng latLng4 = new LatLng(Double.parseDouble(nlt), Double.parseDouble(nlg));
                        // SphericalUtil gives the great-circle distance in metres from each
                        // organization point to the current fix.
                        double distancein = SphericalUtil.computeDistanceBetween(latLng, latLng4);
                        double distance2 = SphericalUtil.computeDistanceBetween(latLng2, latLng4);

                        // Metres become kilometres rounded to two decimals, for example 1234.567 m
                        // becomes 1.234567, then "1.23", then 1.23. Locale.US keeps the decimal
                        // point, since a comma locale would print "1,23", which parseDouble
                        // rejects.
                        distance = Double.parseDouble(String.format(Locale.US, "%.2f", (distancein / 1000)));
                        // The alternate-point distance is rounded the same way but only distance
                        // goes into the request.
                        double d2 = Double.parseDouble(String.format(Locale.US, "%.2f", (distance2 / 1000)));

                                    // No distance limit is applied here; distance goes to the
                                    // server in the request body.
                                    SendPunchInToServer();

                    } else {
                        // The dialog, slider and toast are all undone so the user can retry once
                        // the coordinates load.
                        dialog.dismiss();
                        slideToActView.resetSlider();
                        Toast.makeText(this, "Organization's location not set", Toast.LENGTH_SHORT).show();
                    }

                }

    }

    /**
     * Sends only when pin is "yes" and pout is "no"; when pin is not "yes" the user is told to
     * punch in first.
     */
    private void poutlogic() {
        if (pin.equals("yes")) {
            // When pout is "yes" neither branch matches and the slider stays completed.
            if(pout.equals("no")) {
                dialog.setCancelable(false);
                dialog.show();
                // Recomputed only when organization coordinates exist, but SendPunchOutToServer
                // does not put distance in its body; the value is stored and logged.
                if (client_lat != null) {
                    double distancein = SphericalUtil.computeDistanceBetween(new LatLng(client_lat, client_long), new LatLng(Double.parseDouble(nlt), Double.parseDouble(nlg)));
                    Log.d(TAG, "onClick: Loc : "+client_lat+" "+client_long +" "+nlt+" "+nlg);
                    distance = Double.parseDouble(String.format(Locale.US, "%.2f", (distancein / 1000)));
                }

                    // Unlike punch-in, punch-out is sent even when the organization coordinates
                    // never loaded.
                    SendPunchOutToServer();

            }
            else if(pout.equals("nuetral")){
                Toast.makeText(AttendanceActivity.this, "PunchIn not done", Toast.LENGTH_SHORT).show();
                slideToActView2.resetSlider();
            }


        } else {
            Toast.makeText(AttendanceActivity.this, "Punch In first", Toast.LENGTH_SHORT).show();
            slideToActView2.resetSlider();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the permission check and network updates start
        // again after each onPause.
        CheckPermission();
        getLocation();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the listener added in getLocation so onLocationChanged does not run while
        // the screen is paused.
        locationManager.removeUpdates(this);
    }

    /**
     * Loads the organization's primary and alternate coordinates for the stored clientid; pinlogic
     * and poutlogic read them.
     */
    public void getclientdetails(){
        JSONObject jsonBody = new JSONObject();
        try {
            dialog.show();
            jsonBody.put("clientid", clientId);
            Log.e("params ", "getclientdetails: "+jsonBody);


        } catch (JSONException j) {
            j.printStackTrace();
        }
        String url = "https://api.example/rooster/api/postapi/getclient";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("client res latlng", "onResponse: " + response);

                        try {

                            // An empty fld_geolat means no location is set, which leaves
                            // client_lat null; a missing key throws JSONException and only
                            // dismisses the dialog.
                            if (!response.getString("fld_geolat").equals("")) {

                                Location location = new Location("X");

                                client_lat = Double.valueOf(response.getString("fld_geolat"));
                                client_long = Double.valueOf(response.getString("fld_geolong"));
                                // optDouble falls back to the primary value when the alternate key
                                // is missing or not a number, so both distances in pinlogic then
                                // come out equal.
                                client_lat2 = response.optDouble("fld_alt_geolat", client_lat);
                                client_long2 = response.optDouble("fld_alt_geolong", client_long);

                                tvLongi = String.valueOf(location.getLongitude());
                                tvLati = String.valueOf(location.getLatitude());
                                newLongi = Double.valueOf(tvLongi);
                                newLati = Double.valueOf(tvLati);
                                Location locationA = new Location("point A");
                                locationA.setLatitude(client_lat);
                                locationA.setLongitude(client_long);

                                Location locationB = new Location("point B");
                                locationB.setLatitude(newLati);
                                locationB.setLongitude(newLongi);

                                // distanceTo returns metres as a float; pinlogic and poutlogic
                                // later overwrite distance with kilometres before it is sent.
                                distance = Double.valueOf(locationA.distanceTo(locationB));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }

                        // Runs on success as well as after a caught exception, so the dialog
                        // closes on both paths.
                        dialog.dismiss();
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        });

        // The request goes to the queue obtained from AppRequestQueue for the application context.
        RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Fetches the shift by id and shows its name with start and end times; called from
     * GetShiftStatus when the student has a non-zero shift id.
     */
    public void getShiftfromId(String shiftt_id) {

        Log.e(TAG, "getShiftfromId: entered" );
            JSONObject jsonBody = new JSONObject();
            try {
                dialog.show();
                jsonBody.put("id", shiftt_id);


            } catch (JSONException j) {
                j.printStackTrace();
            }
            Log.e("params ", "getshiftfromid: "+jsonBody+" "+shiftt_id);
            String url = "https://api.example/rooster/api/postapi/getshiftfromid";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("client res2 ", "onResponse: " + response);
                            final TextView title = findViewById(R.id.shit_tv);

                            // The same pattern parses and formats the times, so a value like
                            // "09:15" is shown as "9:15" because "h" has no leading zero, and no
                            // AM or PM marker is printed.
                            final SimpleDateFormat listingFormat = new SimpleDateFormat ("h:mm");
                            try {
                                // A missing key or an unparsable time skips the text update and
                                // falls through to the dismiss below.
                                title.setText(response.getString("fld_shiftname")+" "+  listingFormat.format(listingFormat.parse(response.getString("fld_fromtime")))+" to "+ listingFormat.format(listingFormat.parse(response.getString("fld_totime"))));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();

                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    dialog.dismiss();
                }
            });

            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

    }

    /**
     * Registers this activity for network-provider updates; a SecurityException from missing
     * permission is caught so onResume keeps running.
     */
    public void getLocation() {
        try {
            // Any spinner left showing by a pending request is hidden here, and the one shown next
            // is dismissed right after registration, so the dialog is not showing when this method
            // returns.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog.setCancelable(false);
            dialog.show();

            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            // minTime 0 ms and minDistance 30 metres: an update arrives whenever the position
            // moves at least 30 metres.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 30, this);
            dialog.dismiss();

        }
 catch (SecurityException e) {
            e.printStackTrace();
            dialog.dismiss();


        }
    }

    public void CheckPermission() {

        // Acts only when both fine and coarse are missing; with either one granted nothing
        // happens.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The prompt and the location settings screen are started together, so the settings
            // screen opens while the permission answer is still pending.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 101);
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            dialog.dismiss();
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String s) {
        Toast.makeText(this, getString(R.string.please_enable_gps_and_internet_attendance_activity),Toast.LENGTH_SHORT).show();
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialog.dismiss();
    }

    @Override
    public void onProviderEnabled(@NonNull String s) {
        Toast.makeText(this, getString(R.string.enabled_new_provider) + s,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }


    /**
     * Loads today's attendance record and rebuilds the pin/pout state, the in and out times, the
     * approval labels and the slider positions from it.
     */
    private void getStudentAtt (){

        dialog.setTitle("Please wait...");
        dialog.show();

        JSONObject jsonBody = new JSONObject();
        try {


            jsonBody.put("clientid", clientId);
            // The same identity fields and "m" source value are sent by GetShiftStatus.
            jsonBody.put("source", "m");
            jsonBody.put("student_id", studentId);
            jsonBody.put("email", studentEmail);
            jsonBody.put("token", studentToken);


            String url = "https://api.example/rooster/api/postapi/getattendanceforstudent";
            JsonObjectRequest request = new JsonObjectRequest( Request.Method.POST,url, jsonBody, new Response.Listener<JSONObject>() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("attendance", "Response: " + response);


                    try {

                            JSONArray jsonArray = response.getJSONArray("result");

                        // An empty result array means no record for today: both flags fall back to
                        // the not-punched-in state in the else branch.
                        if (jsonArray.length() > 0) {
                            // Only the first element is read; any later records are ignored.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // newId is stored before the student check, so the punch-out PUT can
                            // use it once this response arrives.
                            newId = jsonObject.getString("fld_id");

                            // When the record belongs to another student id, no flags or views
                            // change.
                            if (jsonObject.getString("student_id").equals(studentId)) {

                                // A non-empty in-time marks the punch-in as done: pin becomes
                                // "yes" and the punch-in slider is shown completed.
                                if (!jsonObject.getString("fld_intime").equals("")) {
                                    Log.e("line", "onResponse: 3");

                                    pin = "yes";

                                    TextView In_time = findViewById(R.id.in_time);
                                    // The server time is read as 24-hour "HH:mm" and shown as
                                    // 12-hour "hh:mm a", so "14:05" becomes "02:05 PM", with the
                                    // marker in the device language.
                                    final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    try {
                                        // If parsing fails, parsedTime keeps the value from an
                                        // earlier parse.
                                        parsedTime = sdf.parse(jsonObject.getString("fld_intime"));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
                                    In_time.setText(fmt.format(parsedTime));
                                    // Zero animation duration makes completeSlider jump straight
                                    // to the completed state when the screen reflects a stored
                                    // punch.
                                    slideToActView.setAnimDuration(0);
                                    slideToActView.completeSlider();



                                    TextView pin_status = findViewById(R.id.pin_status);
                                    // "0" shows Pending in yellow; any other value shows Approved
                                    // in green.
                                    if (jsonObject.getString("fld_appintime").equals("0")) {
                                        pin_status.setText("Pending");
                                        pin_status.setTextColor(pin_status.getResources().getColor(R.color.c_yello));
                                    } else {
                                        pin_status.setText("Approved");
                                        pin_status.setTextColor(pin_status.getResources().getColor(R.color.pin_green));

                                    }

                                } else {
                                    // No in-time: both flags reset so pinlogic can send and
                                    // poutlogic reports punch-in first.
                                    pin = "no";
                                    pout = "neutral";
                                }
                                dialog.dismiss();

                                // The out-time is handled on its own: with no out-time, pout
                                // depends on pin, otherwise pout becomes "yes" and the out views
                                // are painted even if the in-time was empty.
                                if (jsonObject.getString("fld_outtime").isEmpty()){
                                    if (pin.equals("no")) {
                                        Log.e("line", "onResponse: 4");

                                        pout = "neutral";

                                    } else {
                                        Log.e("line", "onResponse: 5");

                                        pout = "no";

                                    }
                                } else {
                                    Log.e("line", "onResponse: 6");

                                    pout = "yes";
                                    slideToActView2.setAnimDuration(0);
                                    slideToActView2.completeSlider();

                                    TextView pout_status = findViewById(R.id.pout_status);
                                    // Same rule as punch-in: "0" shows Pending, anything else
                                    // Approved.
                                    if (jsonObject.getString("fld_appouttime").equals("0")) {
                                        pout_status.setText("Pending");
                                        pout_status.setTextColor(pout_status.getResources().getColor(R.color.c_yello));
                                    } else {
                                        pout_status.setText("Approved");
                                        pout_status.setTextColor(pout_status.getResources().getColor(R.color.pin_green));

                                    }
                                    TextView out_time = findViewById(R.id.out_time);
                                    // Same 24-hour to 12-hour conversion as the in-time.
                                    @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                                    try {
                                        parsedTime = sdf1.parse(jsonObject.getString("fld_outtime"));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat fmt1 = new SimpleDateFormat("hh:mm a");
                                    out_time.setText(fmt1.format(parsedTime));

                                }
                                dialog.dismiss();



                            }


                        }  else {
                            // No record today: not punched in, and punch-out stays blocked until
                            // pin becomes "yes".
                            Log.e("line", "onResponse: 7out");

                            pin = "no";
                            pout= "neutral";
                            dialog.dismiss();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }



                }
            },
            new Response.ErrorListener() {
                // With no network response the class decides the message; with one, the body is
                // parsed for status and message, and 404, 401, 400 and 500 each get a toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMsg = "Unknown error";
                    if (error.networkResponse == null) {
                        // Class equality matches only these exact classes, not subclasses.
                        if (error.getClass().equals(TimeoutError.class)) {
                            errorMsg = "Request timeout";
                            Toast.makeText(AttendanceActivity.this, "Request timeout", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();

                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            errorMsg = "Failed to connect server";
                            Toast.makeText(AttendanceActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } else {
                        // The body is decoded with the platform default charset before JSON
                        // parsing.
                        String result = new String(error.networkResponse.data);
                        try {
                            JSONObject response = new JSONObject(result);
                            // A body without status or message throws JSONException, which skips
                            // the status-code toasts.
                            String status = response.getString("status");
                            String message = response.getString("message");

                            Log.e("Error Status", status);
                            Log.e("Error Message", message);

                            if (error.networkResponse.statusCode == 404) {
                                errorMsg = "Resource not found";
                                Toast.makeText(AttendanceActivity.this, "Resource not found", Toast.LENGTH_SHORT).show();
                            } else if (error.networkResponse.statusCode == 401) {
                                errorMsg = message+" Please login again";
                                Toast.makeText(AttendanceActivity.this, "Please login again", Toast.LENGTH_SHORT).show();
                            } else if (error.networkResponse.statusCode == 400) {
                                errorMsg = message+" Check your inputs";
                                Toast.makeText(AttendanceActivity.this, "Check your inputs", Toast.LENGTH_SHORT).show();
                            } else if (error.networkResponse.statusCode == 500) {
                                errorMsg = message+" Something is getting wrong";
                                Toast.makeText(AttendanceActivity.this, "Something is getting wrong", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                        // Runs after every parsed error, so a 401 shows "Please login again" and
                        // then "Something went wrong".
                        Toast.makeText(AttendanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    // errorMsg is only logged; the user sees the toasts above.
                    Log.i("Error", errorMsg);
                    error.printStackTrace();
                }
            });



            RequestQueue requestQueue = AppRequestQueue.of(AttendanceActivity.this);
            requestQueue.add(request);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The notification item starts its screen and then still goes through the toggle check
        // below.
        if (item.getItemId() == R.id.notification) {
            startActivity(new Intent(AttendanceActivity.this, NotificationActivity.class));
        }

        // The toggle consumes the home button so it opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Builds a four-step guide; the first two steps have no target view, while the last two
     * highlight the attendance and shift buttons with a rectangle.
     */
    private void presentShowcaseSequence() {

        ShowcaseConfig config = new ShowcaseConfig();
        // Delay between steps in milliseconds.
        config.setDelay(100); // 100 ms between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {

            }
        });
        sequence.setConfig(config);



        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setSkipText("Skip")
                        .setMaskColour(getResources().getColor(R.color.lightred))
                        .setDismissText("Got it")
                        .setContentText("Click here for Punch in (checkin attendance), this is your first step. Please do not start your work before punchin")
                        .setContentTextColor(getResources().getColor(R.color.white ))
                        .setDismissTextColor(getResources().getColor(R.color.white))
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setSkipText("Skip")
                        .setMaskColour(getResources().getColor(R.color.lightred))
                        .setDismissText("Got it")
                        .setContentText("Click here for Punch out (checkout attendance),mark punchout without failed before leaving")
                        .setContentTextColor(getResources().getColor(R.color.white ))
                        .setDismissTextColor(getResources().getColor(R.color.white))
                        .build()
        );

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setSkipText("Skip")
                        .setTarget(viewattendance)
                        .setMaskColour(getResources().getColor(R.color.lightred))
                        .setDismissText("Got it")
                        .setContentText("Click here View your monthly attendance")
                        .setContentTextColor(getResources().getColor(R.color.white ))
                        .setDismissTextColor(getResources().getColor(R.color.white))
                        .withRectangleShape()
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setSkipText("Skip")
                        .setTarget(setshifttime)
                        .setMaskColour(getResources().getColor(R.color.lightred))
                        .setDismissText("Got it")
                        .setContentText("click here to set your shift timings")
                        .setContentTextColor(getResources().getColor(R.color.white ))
                        .setDismissTextColor(getResources().getColor(R.color.white))
                        .withRectangleShape()
                        .build()
        );

        // Shows the steps in the order they were added.
        sequence.start();
    }

    //for hindi and enng
    private void setAppLocale(String locale) {
        // Changes the configuration of this activity's resources, so strings looked up after the
        // call use the new language while text already set on views stays as it was.
        android.content.res.Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();
        // Lowercasing accepts codes such as "HI"; the language dialog and onCreate pass "en" or
        // "hi".
        conf.setLocale(new Locale(locale.toLowerCase()));
        resources.updateConfiguration(conf, dm);

    }

    // Send PunchIn Data to Server

    public void SendPunchInToServer() {

        // Guards against sending before any fix has arrived; pinlogic already checked nlt, so this
        // mostly matters when called from elsewhere.
        if (nlt != null && nlg!= null ) {

        try {
            // This local hides the currentTime field; formattedDate gets the current time as
            // "HH:mm", such as "14:05", but the body below does not include it.
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            formattedDate = sdf1.format(currentTime);
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonBody = new JSONObject();
            // The position travels as the strings in nlt and nlg, and distance as kilometres with
            // two decimals; org.json drops a key whose value is null.
            jsonBody.put("student_id", studentId);
            jsonBody.put("latitude", nlt);
            jsonBody.put("longitude", nlg);
            jsonBody.put("address", address);
            jsonBody.put("distance", distance);
            jsonBody.put("clientid", clientId);

            Log.e("Attendance ", "Params: "+ jsonBody);

            String url = "https://api.example/rooster/api/postapi/attendance";

            JsonObjectRequest request = new JsonObjectRequest( Request.Method.POST,url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Response ", "attendance: " + response);


                    try {

                        dialog.dismiss();
                        // Android's org.json getString converts a numeric 200 to "200", so either
                        // form matches.
                        String statuscode = response.getString("statuscode");
                        if (statuscode.equals("200")) {
                            // sendFCMPush must run first because it sets title and msg, which
                            // SendNotificationPunchIn reads; getStudentAtt then reloads the record
                            // so pin and the status labels update.
                            sendFCMPush();

                            SendNotificationPunchIn();
                            getStudentAtt();
                            Toast.makeText(AttendanceActivity.this, "Punch In Sent for Approval Successfully", Toast.LENGTH_SHORT).show();


                        } else {
                            dialog.dismiss();
                            // Any status other than "200" resets the slider so the user can try
                            // again.
                            slideToActView.resetSlider();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }



                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    Log.e("e", "attendance e: " + error);
                    // This message is shown for every request failure, whatever its cause.
                    Toast.makeText(AttendanceActivity.this, "Unable to retrieve location", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    slideToActView.resetSlider();
                }
            });

            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);


        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    } else{
        dialog.dismiss();
            Toast.makeText(AttendanceActivity.this, "Unable to fetch your location\nPlease be in range and try again", Toast.LENGTH_SHORT).show();
            dialog.show();
        }
    }


    //--------------------------------------------punchout-------------------------------------------------
    public void SendPunchOutToServer() {
        // Punch-out updates today's record with a PUT to the same endpoint, identified by newId;
        // unlike punch-in it sends no distance or clientid.
        if (nlt != null && nlg!= null ) {

        try {

            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            formattedDate = sdf1.format(currentTime);
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonBody = new JSONObject();

            // newId comes from getStudentAtt; if it is still null, org.json omits the id key.
            jsonBody.put("id", newId);
            jsonBody.put("student_id", studentId);
            jsonBody.put("latitude", nlt);
            jsonBody.put("longitude", nlg);
            jsonBody.put("address", address);


            Log.e("S reg ", "sendPunchOut: "+ jsonBody);
            Log.e("sendPunchOut" , "SendPunchOutToServer: "+newId+" "+studentId+" "+newLati+" "+newLongi+" "+address+" ");
            String url = "https://api.example/rooster/api/postapi/attendance";

            JsonObjectRequest request = new JsonObjectRequest( Request.Method.PUT,url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Response ", "onResponse: " + response);


                    try {

                        dialog.dismiss();
                        String statuscode = response.getString("statuscode");
                        if (statuscode.equals("200")) {
                            // sendFCMPushOut sets msg to the punch-out text, so the notification
                            // stored by SendNotificationPunchIn below describes a punch-out.
                            sendFCMPushOut();

                            SendNotificationPunchIn();
                            getStudentAtt();
                            Toast.makeText(AttendanceActivity.this, "Punch Out sent for approval", Toast.LENGTH_LONG).show();

                        } else {
                            dialog.dismiss();
                            // A non-200 status resets the punch-out slider for another try.
                            slideToActView2.resetSlider();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }



                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "pout: " + error);
                    // The error object's text is shown to the user.
                    Toast.makeText(AttendanceActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    slideToActView2.resetSlider();
                }
            });

            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);


        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }else{
            dialog.dismiss();
            Toast.makeText(AttendanceActivity.this, "Unable to fetch your Latitude and Longitude\nPlease try after sometime", Toast.LENGTH_SHORT).show();
        }
}



    // Firebase notification sent to the client

    private void sendFCMPush()
    {

         // Builds the punch-in push for the organization's device token and posts it to the relay;
         // msg and title stay in fields for SendNotificationPunchIn.
         msg = studentName +" has requested for punch in";
         title = " OJT Attendance";

        JSONObject fcm_object = null;
        try {
            fcm_object = new JSONObject();
            JSONObject notification_object = new JSONObject();
            notification_object.put("body", msg);
            notification_object.put("title", title);
            notification_object.put("sound", "default");
            notification_object.put("icon", "icon_name");
            // The token serves as both the tag and the "to" target; if ClientFBToken has not
            // answered yet it is null and org.json omits both keys.
            notification_object.put("tag", clientfbToken);
            notification_object.put("priority", "high");

            JSONObject data_object = new JSONObject();
            data_object.put("text", msg);
            data_object.put("title", title);

            // The payload carries a notification block for display and a data block with the same
            // text.
            fcm_object.put("to", clientfbToken);
            fcm_object.put("notification", notification_object);
            fcm_object.put("data", data_object);
            Log.e("!_@rj@_@@_PASS:>", fcm_object.toString() + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is only logged; a failed push does not affect the punch that was already
        // recorded.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, FCM_API, fcm_object, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("!_@@_SUCESS", response + "");

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("!_@@_Errors--", error + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.of(this);
        int socketTimeout = 60000;//60 seconds
        // 60 s timeout with one retry; Volley grows the timeout by the multiplier, so the retry
        // waits 60000 + 60000 × 1.0 = 120000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }


    private void sendFCMPushOut(){

         // Same payload, relay and retry policy as sendFCMPush; only the message text differs.
         msg = studentName +" has requested for punch out";
         title = " OJT Attendance";
        JSONObject fcm_object = null;
        try {
            fcm_object = new JSONObject();
            JSONObject notification_object = new JSONObject();
            notification_object.put("body", msg);
            notification_object.put("title", title);
            notification_object.put("sound", "default");
            notification_object.put("icon", "icon_name");
            notification_object.put("tag", clientfbToken);
            notification_object.put("priority", "high");

            JSONObject data_object = new JSONObject();
            data_object.put("text", msg);
            data_object.put("title", title);

            fcm_object.put("to", clientfbToken);
            fcm_object.put("notification", notification_object);
            fcm_object.put("data", data_object);
            Log.e("!_@rj@_@@_PASS:>", fcm_object.toString() + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, FCM_API, fcm_object, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("!_@@_SUCESS", response + "");

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("!_@@_Errors--", error + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.of(this);
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }


    /**
     * Asks the server for the organization's push token; the request runs asynchronously, so the
     * value returned is whatever clientfbToken held before this call, null on the first call from
     * onCreate.
     */
    public String ClientFBToken(final String c_id) {

        JSONObject requestobject = new JSONObject();

        try {

            requestobject.put("clientid", c_id);
            Log.e("clientToken", "ClientToken: "+requestobject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonArrayRequestt sends a JSON object body and hands a JSONArray to the listener.
        JsonArrayRequestt jsonArrayRequest = new JsonArrayRequestt(Request.Method.POST, "https://api.example/rooster/api/Clientstoken/gettoken", requestobject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {

                    Log.e("ClientFBToken ", "onResponse: " + response);

                    // Each element overwrites clientfbToken, so with two elements the second token
                    // is kept; an empty array leaves the field unchanged.
                    for(int i=0; i<response.length(); i++)
                    {
                        JSONObject jsonObject = response.getJSONObject(i);
                        clientfbToken = jsonObject.getString("client_token");

                        Log.d("ClientToken", clientfbToken);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Volley Error: ", String.valueOf(error));

            }
        });

        RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
        requestQueue.add(jsonArrayRequest);

        return clientfbToken;
    }

    /**
     * Checks whether the student has a shift: a usable shift id loads its details through
     * getShiftfromId, while a "400" status, an empty id or "0" shows the same non-cancelable alert
     * pointing to the shift screen.
     */
    public void GetShiftStatus() {
        try {

            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("studentid", studentId);
            jsonBody.put("email", studentEmail);
            jsonBody.put("token", studentToken);
            // The same identity fields and "m" source value as getStudentAtt.
            jsonBody.put("source", "m");

            String url = "https://api.example/rooster/api/postapi/getshiftforstudent";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Shift ", "onErrorResponse: " + response);


                    try {

                        String statuscode = response.getString("statuscode");


                        // Status "400" is read as shift not set.
                        if (statuscode.equals("400")) {
                            dialog.dismiss();
                            // The alert cannot be dismissed; its button opens the shift screen on
                            // top of this one.
                            new AlertDialog.Builder(AttendanceActivity.this)
                                    .setTitle("Shift Alert")
                                    .setCancelable(false)
                                    .setMessage("Looks like your shift has not been set yet , please set your shift first and then mark your attendance \nThank You")
                                    .setPositiveButton("Go to Shift", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            Intent intent6 = new Intent(AttendanceActivity.this, SetShiftTimeActivity.class);
                                            startActivity(intent6);

                                        }
                                    }).show();
                            Toast.makeText(AttendanceActivity.this, "Set your shift first", Toast.LENGTH_SHORT).show();



                        }  else if( !response.getString("fld_shift_id").equals("")) {

                            // "0" is also treated as no shift, the same as an empty id.
                            if (!response.getString("fld_shift_id").equals("0"))
                            {
                            // Dismissed before getShiftfromId, which shows the dialog again for
                            // its own request.
                            dialog.dismiss();

                            getShiftfromId(response.getString("fld_shift_id"));
                        }else{
                                dialog.dismiss();
                                new AlertDialog.Builder(AttendanceActivity.this)
                                        .setTitle("Shift Alert")
                                        .setCancelable(false)
                                        .setMessage("Looks like your shift has not been set yet , please set your shift first and then mark your attendance \nThank You")
                                        .setPositiveButton("Go to Shift", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                Intent intent6 = new Intent(AttendanceActivity.this, SetShiftTimeActivity.class);
                                                startActivity(intent6);

                                            }
                                        }).show();
                                Toast.makeText(AttendanceActivity.this, "Set your shift first", Toast.LENGTH_SHORT).show();

                            }

                    }
                         else {
                            dialog.dismiss();
                            new AlertDialog.Builder(AttendanceActivity.this)
                                    .setTitle("Shift Alert")
                                    .setCancelable(false)
                                    .setMessage("Looks like your shift has not been set yet , please set your shift first and then mark your attendance \nThank You")
                                    .setPositiveButton("Go to Shift", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            Intent intent6 = new Intent(AttendanceActivity.this, SetShiftTimeActivity.class);
                                            startActivity(intent6);

                                        }
                                    }).show();
                            Toast.makeText(AttendanceActivity.this, "Set your shift first", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("getshiftforstudent e", "onErrorResponse: " + error);
                    dialog.dismiss();

                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Stores a notification record from the student to the organization with the title and message
     * left by the preceding push method; called after both punch-in and punch-out.
     */
    public void SendNotificationPunchIn(){

        try{

            dialog.setCancelable(false);
            dialog.show();

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("identity", "0");
            jsonBody.put("from_id", studentId);
            jsonBody.put("to_id", clientId);
            jsonBody.put("title", title);

            jsonBody.put("message", msg);

            Log.e("Reg Params ", "registerUser: "+jsonBody);

            String url = "https://api.example/rooster/api/Notifications/notifications";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Response ", "SendNotificationShift: " + response);


                    try {

                        String statuscode = response.getString("statuscode");


                        // A "Notification Sent" toast appears only for "200"; the dialog closes
                        // either way.
                        if (statuscode.equals("200")) {
                            Toast.makeText(AttendanceActivity.this, "Notification Sent", Toast.LENGTH_SHORT).show();

                        }
                        dialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("noti e", "onErrorResponse: " + error);
                    dialog.dismiss();

                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * True when the device lists a GPS provider at all, whether or not it is switched on.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A missing location service or provider list counts as no GPS device.
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true displays the inflated menu.
        return true;
    }


    /**
     * Checks whether the current month's feedback exists: "200" does nothing, while "400" opens
     * the feedback form with a prompt; other codes are ignored.
     */
    public void GetFeedbackFormDisableAtt() {

        // "MM" gives a two-digit month with a leading zero, for example "07", and "yyyy" a
        // four-digit year.
        month = DateFormat.format("MM", new java.util.Date().getTime());
        year = DateFormat.format("yyyy", new java.util.Date().getTime());

        try {


            JSONObject jsonBody = new JSONObject();

            jsonBody.put("student_id", studentId);
            jsonBody.put("month", month);
            jsonBody.put("year", year);

            Log.e("CFeedback ", "Feedback: " + jsonBody);

            String url = "https://api.example/rooster/api/Feedback/getfeedback";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Feedback ", "onErrorResponse: " + response);


                    try {

                        String statuscode = response.getString("statuscode");


                        // An existing feedback record needs no action.
                        if (statuscode.equals("200")) {

                        } else if(statuscode.equals("400")) {

                            Intent intent = new Intent(AttendanceActivity.this, FeedbackFormActivity.class);
                            startActivity(intent);
                            Toast.makeText(AttendanceActivity.this, "Please fill the feedback form first", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(AttendanceActivity.this, "Error" + e, Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("getfeed e", "onErrorResponse: " + error);
                    Toast.makeText(AttendanceActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();

                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the platform whether current settings allow high-accuracy location and, when the user
     * can change them, shows the system dialog; the request here only feeds the settings check.
     */
    private void displayLocationSettingsRequest() {

        // Creating google api client object
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // Requested accuracy and 10 s / 5 s intervals describe what the check must support; no
        // updates are requested from it.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Shows the settings dialog without the option to stop it appearing in future.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS needs nothing, RESOLUTION_REQUIRED opens the system dialog, and
                // SETTINGS_CHANGE_UNAVAILABLE is only logged because this screen cannot change the
                // settings.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(AttendanceActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // If the resolution cannot be started, only a log line records it and
                            // the screen carries on.
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
                // The client is disconnected after any status, since it exists only for this one
                // check.
                googleApiClient.disconnect();
            }
        });
    }




}
