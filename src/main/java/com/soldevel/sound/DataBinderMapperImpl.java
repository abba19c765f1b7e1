/*
 * Registers this module with the data-binding runtime. The module binds no layouts of its own, so
 * every lookup here comes back empty. The runtime reaches the real bindings through the two
 * library mappers returned by collectDependencies.
 */
package com.soldevel.sound;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray emptyIdMap = new SparseIntArray(0);

  // No layout of this module uses data binding, so it maps no layout, tag or BR id; the
  // dependency mappers below handle theirs.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returning 0 means no layout id is known for any tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for exactly the two dependency mappers added below. Their order is the
    // order in which they are listed to the runtime.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ht.commons.DataBinderMapperImpl());
    return result;
  }
}
