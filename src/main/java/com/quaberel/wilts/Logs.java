package com.quaberel.wilts;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaberel.wilts.core.LocationService;

public class Logs extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);

        TextView tv = findViewById(R.id.log);
        // Each entry is followed by a blank line; an empty log leaves the view blank.
        for(String s : LocationService.log)
        {
            tv.append(s + "\n\n");
        }
    }
}
