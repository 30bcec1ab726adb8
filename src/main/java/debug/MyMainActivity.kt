/*
 * A debug activity that shows the my module's home layout on its own, with no other setup.
 */
package debug

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cyrolia.module_my.R

class MyMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_my_home)
    }
}
