/*
 * Adapts two parallel lists to a grid. getItemCount and binding use only imageResources; a tap
 * indexes both lists at the same position, so resources must be at least as long as
 * imageResources. The adapter only reads isSelected and never changes it; callers flip the flags
 * through getImageResources, and a row shows the new state when it is next bound.
 */
package com.sybevan.kamigami2.adapters.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.adapters.viewHolders.models.SelectedImageResource;

import java.util.List;

/**
 * Grid of selectable avatars. Item i shows imageResources[i] in its selected state; a tap reports
 * that item together with resources[i], the plain avatar at the same index.
 */
public class RobotImageRecyclerAdapter extends RecyclerView.Adapter<RobotImageRecyclerAdapter.RobotImageViewHolder> {

    public interface RobotClickListener {
        void robotSelected(SelectedImageResource selectedImageResource, Integer imageResource);
    }

    /**
     * Index i of this list and of resources describe the same grid cell.
     */
    private final List<SelectedImageResource> imageResources;
    private final List<Integer> resources;
    private final RobotClickListener listener;

    public RobotImageRecyclerAdapter(List<SelectedImageResource> imageResources, List<Integer> resources, RobotClickListener listener) {
        this.imageResources = imageResources;
        this.resources = resources;
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller are what the grid
     * binds next.
     */
    public List<SelectedImageResource> getImageResources() {
        return imageResources;
    }

    @Override
    public RobotImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_robot_image, parent, false);
        return new RobotImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RobotImageViewHolder holder, int position) {
        SelectedImageResource imageResource = imageResources.get(position);
        holder.image.setImageResource(imageResource.getImageResource());
        // The flag is set on every bind, so a recycled view never keeps the selected look of the
        // item it showed before.
        holder.image.setSelected(imageResource.isSelected());
    }

    @Override
    public int getItemCount() {
        return imageResources.size();
    }

    class RobotImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView image;

        RobotImageViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be an ImageView, or this cast throws.
            image = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the item is being removed or the data has
            // changed and the layout has not caught up; such taps are ignored, as are all taps
            // when no listener was given.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                // If resources is shorter than imageResources, resources.get throws for the cells
                // past its end.
                listener.robotSelected(imageResources.get(position), resources.get(position));
            }
        }
    }
}
