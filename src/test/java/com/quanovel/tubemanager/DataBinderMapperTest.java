/*
 * Tests DataBinderMapperImpl on its own: getDataBinder must choose the binding class from the root
 * view's tag, not from the layout id alone, and getLayoutId must map each of the four tags of the
 * two slide layouts back to its id. Wrong or missing tags, other layouts and the array form are
 * checked for how they fail or return null.
 */
package com.quanovel.tubemanager;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideBindingImpl;
import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideBindingLandImpl;
import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideScrollableBindingImpl;
import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideScrollableBindingLandImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** DataBinderMapperImpl maps the two slide layouts by their root tags. */
public class DataBinderMapperTest extends AppTest {

    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    private static final int SLIDE = R.layout.mi_fragment_simple_slide, SCROLL = R.layout.mi_fragment_simple_slide_scrollable;

    /**
     * Checks both the class chosen for the tag and that the binding keeps the given root.
     */
    private void bind(View root, int layout, Class<?> expected) {
        ViewDataBinding b = mapper.getDataBinder(null, root, layout);
        assertEquals(expected, b.getClass());
        assertSame(root, b.getRoot());
    }

    /**
     * A bare view holding only a tag, enough to choose a class; the base constructor's lookups
     * then leave every view field null.
     */
    private static View tagged(Object tag) {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setTag(tag);
        return v;
    }

    @Test
    public void slideLayoutsMapToTheirBindingsByTag() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Inflated roots carry the tags their layout files give them.
        bind(inflater.inflate(SLIDE, null), SLIDE, MiFragmentSimpleSlideBindingImpl.class);
        bind(inflater.inflate(SCROLL, null), SCROLL, MiFragmentSimpleSlideScrollableBindingImpl.class);
        // Landscape tags pick the Land classes for the same layout ids.
        bind(tagged("layout-land/mi_fragment_simple_slide_0"), SLIDE, MiFragmentSimpleSlideBindingLandImpl.class);
        bind(tagged("layout-land/mi_fragment_simple_slide_scrollable_0"), SCROLL, MiFragmentSimpleSlideScrollableBindingLandImpl.class);

        // A tag naming the other layout is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, tagged("layout/mi_fragment_simple_slide_scrollable_0"), SLIDE));
        // A missing tag throws a plain RuntimeException, checked by exact class.
        assertEquals(RuntimeException.class, assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, tagged(null), SCROLL)).getClass());
        // A layout id other than the two slides gives null, whatever the tag.
        assertNull(mapper.getDataBinder(null, tagged("layout/mi_fragment_simple_slide_0"), R.layout.activity_info));
        // The array form of getDataBinder gives null for these layouts.
        assertNull(mapper.getDataBinder(null, new View[] {tagged("layout/mi_fragment_simple_slide_0")}, SLIDE));
    }

    @Test
    public void tagsMapToLayoutIds() {
        assertEquals(SLIDE, mapper.getLayoutId("layout/mi_fragment_simple_slide_0"));
        assertEquals(SLIDE, mapper.getLayoutId("layout-land/mi_fragment_simple_slide_0"));
        assertEquals(SCROLL, mapper.getLayoutId("layout/mi_fragment_simple_slide_scrollable_0"));
        assertEquals(SCROLL, mapper.getLayoutId("layout-land/mi_fragment_simple_slide_scrollable_0"));
        // A null tag and an unknown tag both map to 0.
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/activity_info_0"));
        assertEquals("_all", mapper.convertBrIdToString(0));
        // The first dependency is the base adapters' mapper.
        assertTrue(mapper.collectDependencies().get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
