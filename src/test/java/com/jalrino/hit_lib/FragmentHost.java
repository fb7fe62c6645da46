/*
 * Hosts a platform Fragment in a bare activity for tests. show stores the fragment in a static
 * field, then builds and sets up the given host class. Its onCreate adds that fragment into a
 * FrameLayout container with commitNow, and the main looper is then idled. Because the fragment
 * passes through a static field, calls to show must not overlap.
 */
package com.jalrino.hit_lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;

/** The activity of a test's calling app that shows one of the library's platform fragments. */
public class FragmentHost extends AppCompatActivity {
    private static Fragment next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        getFragmentManager().beginTransaction().add(R.id.container, next).commitNow();
    }

    public static <A extends FragmentHost> A show(Class<A> hostClass, Fragment fragment) {
        next = fragment;
        A host = Robolectric.buildActivity(hostClass).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }
}
