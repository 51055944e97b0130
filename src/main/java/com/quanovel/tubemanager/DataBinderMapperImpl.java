/*
 * Resolves data-binding objects for the two slide fragment layouts, mi_fragment_simple_slide and
 * mi_fragment_simple_slide_scrollable. A layout resource ID is first turned into a local code
 * through INTERNAL_LAYOUT_ID_LOOKUP, and the root view's tag then picks the landscape or default
 * binding class. getLayoutId runs the other way, from a tag string to a layout ID, and
 * collectDependencies returns the base adapters mapper as the only dependency.
 */
package com.quanovel.tubemanager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideBindingImpl;
import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideBindingLandImpl;
import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideScrollableBindingImpl;
import com.quanovel.tubemanager.databinding.MiFragmentSimpleSlideScrollableBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MIFRAGMENTSIMPLESLIDE = 1;

  private static final int LAYOUT_MIFRAGMENTSIMPLESLIDESCROLLABLE = 2;

  /**
   * Maps resource IDs to the local codes 1 and 2; SparseIntArray.get returns 0 for unknown IDs,
   * which the > 0 checks below treat as not handled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mi_fragment_simple_slide, LAYOUT_MIFRAGMENTSIMPLESLIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mi_fragment_simple_slide_scrollable, LAYOUT_MIFRAGMENTSIMPLESLIDESCROLLABLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.mi_fragment_simple_slide gives 1, and a tag of
    // "layout-land/mi_fragment_simple_slide_0" then yields the landscape binding; any other layout
    // ID gives 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is compared against the landscape and default variant strings; a missing tag
      // throws a RuntimeException and an unmatched one an IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MIFRAGMENTSIMPLESLIDE: {
          if ("layout-land/mi_fragment_simple_slide_0".equals(tag)) {
            return new MiFragmentSimpleSlideBindingLandImpl(component, view);
          }
          if ("layout/mi_fragment_simple_slide_0".equals(tag)) {
            return new MiFragmentSimpleSlideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mi_fragment_simple_slide is invalid. Received: " + tag);
        }
        case  LAYOUT_MIFRAGMENTSIMPLESLIDESCROLLABLE: {
          if ("layout-land/mi_fragment_simple_slide_scrollable_0".equals(tag)) {
            return new MiFragmentSimpleSlideScrollableBindingLandImpl(component, view);
          }
          if ("layout/mi_fragment_simple_slide_scrollable_0".equals(tag)) {
            return new MiFragmentSimpleSlideScrollableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mi_fragment_simple_slide_scrollable is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a known layout with a tagged first view falls through to
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags give 0, the same value the lookups above use for no layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only local ID 0 is registered, as "_all"; any other ID returns null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Both orientation tags of a layout map to the same resource ID, so the layout ID alone does not
   * tell which variant a tag named.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout-land/mi_fragment_simple_slide_0", com.quanovel.tubemanager.R.layout.mi_fragment_simple_slide);
      sKeys.put("layout/mi_fragment_simple_slide_0", com.quanovel.tubemanager.R.layout.mi_fragment_simple_slide);
      sKeys.put("layout-land/mi_fragment_simple_slide_scrollable_0", com.quanovel.tubemanager.R.layout.mi_fragment_simple_slide_scrollable);
      sKeys.put("layout/mi_fragment_simple_slide_scrollable_0", com.quanovel.tubemanager.R.layout.mi_fragment_simple_slide_scrollable);
    }
  }
}
