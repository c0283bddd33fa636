/*
 * Turns layout resource ids and view tags into data binding objects for nine layouts. A static
 * block maps each R.layout id to a local constant from 1 to 9. getDataBinder uses that constant to
 * pick a case, checks that the root view's tag equals the expected "layout/<name>_0" string and
 * builds the matching binding class. getLayoutId runs the other way, from a tag string to an
 * R.layout id, using a HashMap with the same keys. convertBrIdToString knows only id 0, and
 * collectDependencies hands back one more mapper for the framework to consult.
 */
package com.selmeno.islamichistory;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout is not one of these nine.
   */
  private static final int LAYOUT_CATEGORIESFRAGMENT = 1;

  private static final int LAYOUT_CATEGORIESLISTITEM = 2;

  private static final int LAYOUT_FAVLISTITEM = 3;

  private static final int LAYOUT_FRAGMENTFAVOURITE = 4;

  private static final int LAYOUT_FRAGMENTPARTS = 5;

  private static final int LAYOUT_FRAGMENTPLAYER = 6;

  private static final int LAYOUT_FRAGMENTSERIES = 7;

  private static final int LAYOUT_PARTSLISTITEM = 8;

  private static final int LAYOUT_TRACKSLISTITEM = 9;

  /**
   * The capacity of 9 equals the number of layouts that the static block puts in.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Each put links an app layout id to its local constant; the switch in getDataBinder
    // dispatches on these constants, not on the resource ids.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.categories_fragment, LAYOUT_CATEGORIESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.categories_list_item, LAYOUT_CATEGORIESLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.fav_list_item, LAYOUT_FAVLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.fragment_favourite, LAYOUT_FRAGMENTFAVOURITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.fragment_parts, LAYOUT_FRAGMENTPARTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.fragment_series, LAYOUT_FRAGMENTSERIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.parts_list_item, LAYOUT_PARTSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmeno.islamichistory.R.layout.tracks_list_item, LAYOUT_TRACKSLISTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id outside this table the lookup gives 0, the branch is skipped and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag holds the layout's identity, so a view without one can't be checked and fails at
      // once instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case needs the exact tag string, such as "layout/fragment_player_0" for
      // fragment_player; any other tag throws IllegalArgumentException with the received value.
      switch(localizedLayoutId) {
        case  LAYOUT_CATEGORIESFRAGMENT: {
          if ("layout/categories_fragment_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.CategoriesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for categories_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORIESLISTITEM: {
          if ("layout/categories_list_item_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.CategoriesListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for categories_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FAVLISTITEM: {
          if ("layout/fav_list_item_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.FavListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fav_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVOURITE: {
          if ("layout/fragment_favourite_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.FragmentFavouriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favourite is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARTS: {
          if ("layout/fragment_parts_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.FragmentPartsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_parts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYER: {
          if ("layout/fragment_player_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.FragmentPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERIES: {
          if ("layout/fragment_series_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.FragmentSeriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_series is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTSLISTITEM: {
          if ("layout/parts_list_item_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.PartsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for parts_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TRACKSLISTITEM: {
          if ("layout/tracks_list_item_0".equals(tag)) {
            return new com.selmeno.islamichistory.databinding.TracksListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tracks_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Only reached for layouts that are not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout a missing tag throws; otherwise
      // every path ends in the null below, since no case builds a binding from several views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value that is returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example "layout/fav_list_item_0" gives R.layout.fav_list_item, and an unlisted string
    // gives null and therefore 0. The keys match the strings tested in the switch, so the two
    // lookups agree.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has an entry ("_all"); SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds exactly one mapper, from the data binding library's base adapters package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested static holder is initialised only when it is first used, so its table is filled on
   * the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps tag strings to layout ids, the reverse of INTERNAL_LAYOUT_ID_LOOKUP, holding the same
   * nine layouts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/categories_fragment_0", com.selmeno.islamichistory.R.layout.categories_fragment);
      sKeys.put("layout/categories_list_item_0", com.selmeno.islamichistory.R.layout.categories_list_item);
      sKeys.put("layout/fav_list_item_0", com.selmeno.islamichistory.R.layout.fav_list_item);
      sKeys.put("layout/fragment_favourite_0", com.selmeno.islamichistory.R.layout.fragment_favourite);
      sKeys.put("layout/fragment_parts_0", com.selmeno.islamichistory.R.layout.fragment_parts);
      sKeys.put("layout/fragment_player_0", com.selmeno.islamichistory.R.layout.fragment_player);
      sKeys.put("layout/fragment_series_0", com.selmeno.islamichistory.R.layout.fragment_series);
      sKeys.put("layout/parts_list_item_0", com.selmeno.islamichistory.R.layout.parts_list_item);
      sKeys.put("layout/tracks_list_item_0", com.selmeno.islamichistory.R.layout.tracks_list_item);
    }
  }
}
