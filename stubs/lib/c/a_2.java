// Stand-in for the app-compat activity base (obfuscated name kept): an AppCompatActivity.
package c;

import androidx.appcompat.app.AppCompatActivity;

public class a_2 extends AppCompatActivity {
}
