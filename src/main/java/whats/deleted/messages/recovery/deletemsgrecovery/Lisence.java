/*
 * Displays one of two license texts chosen by the "type" extra. A value of 1 shows license2, and
 * any other value, including a missing extra that reads as 0, shows glide_license. Up simply
 * finishes the screen.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class Lisence extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lisence);
        // An empty title leaves only the Up arrow in the action bar.
        setTitle("");
        TextView textView=findViewById(R.id.text_view);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        if(getIntent().getIntExtra("type",0)==1){
            textView.setText(getString(R.string.license2));
        }else {
            textView.setText( getString(R.string.glide_license));
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }
}
