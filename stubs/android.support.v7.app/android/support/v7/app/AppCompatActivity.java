// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served here): uCrop 2.2.0's
// UCropActivity extends it, so UCrop.start() could not even name its activity. An Android build would have
// jetified uCrop onto AndroidX; this maps the one class the same way.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
