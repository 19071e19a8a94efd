/*
 * Declares an AppCompatActivity subclass that has no members of its own.
 */
package Paytm;

import androidx.appcompat.app.AppCompatActivity;

public class JSONparse extends AppCompatActivity {
}
