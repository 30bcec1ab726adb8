/*
 * A debug activity that shows the find module's home layout on its own, with no other setup.
 */
package debug

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cyrolia.module_find.R

class FindMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_find_home)
    }
}
