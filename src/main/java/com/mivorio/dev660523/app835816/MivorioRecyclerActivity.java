/*
 * Builds a dashboard grid from the subclass's screen list. onCreate lets the base class set the
 * dashboard_main layout, then gives the recycler a ColumnGridLayoutManager with the configured
 * column count and a ScreenAdapter. The adapter turns each relative class name into a
 * ComponentName and asks the PackageManager for that activity's label and icon. It then stores the
 * component in the tile's holder, so tapping a tile starts exactly that component through
 * IntentLauncher.
 */
package com.mivorio.dev660523.app835816;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen whose content is a grid of the screens listed in getActivityClasses(), each tile
 * showing the label and icon that the manifest gives the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

  @Override
  protected void setupContentView() {
    setContentView(R.layout.dashboard_main);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // super.onCreate must run first, because it sets the layout that holds R.id.recycler.
    final RecyclerView recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(
        new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.dashboard_columns)));
    recyclerView.setAdapter(new ScreenAdapter());
  }

  private final class ScreenAdapter extends RecyclerView.Adapter<TileHolder> {

    /**
     * The list is read once, when the adapter is built, so the item count stays fixed for the
     * adapter's life.
     */
    private final String[] activityClasses = getActivityClasses();

    @Override
    public int getItemCount() {
      return activityClasses.length;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TileHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.dashboard_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
      final ComponentName component =
          new ComponentName(getPackageName(), getPackageName() + "." + activityClasses[position]);
      final PackageManager packageManager = getPackageManager();

      try {
        // Flags 0 asks only for the basic activity info that loadLabel and loadIcon need.
        final ActivityInfo info = packageManager.getActivityInfo(component, 0);
        holder.label.setText(info.loadLabel(packageManager));
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
      }
      catch (PackageManager.NameNotFoundException e) {
        // A listed screen the manifest lacks shows its class name
        holder.label.setText(activityClasses[position]);
      }

      // Set on every bind, because holders are recycled and a reused tile must open the screen it
      // now shows.
      holder.component = component;
    }
  }

  private final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ImageView icon;
    final TextView label;
    ComponentName component;

    TileHolder(View itemView) {
      super(itemView);

      icon = itemView.findViewById(R.id.icon);
      label = itemView.findViewById(R.id.label);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // The intent is explicit and names only the component, with no action or extras.
      IntentLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
    }
  }
}
