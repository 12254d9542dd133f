package cedp.rooster.ojt1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ViewAttendanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);
    }
}
