package com.example.administrator.PetSpriteNote.master;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.PetSpriteNote.R;

import java.util.List;

/**
 * Shows each entry of the list it is given (the same list object the screen keeps editing) as one
 * text row. A tap on a row marks that entry for editing; the screen's poller then opens its editor.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Holder> {
    private final List<? extends T> list;

    RowAdapter(List<? extends T> list) {
        this.list = list;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final T item = list.get(position);
        ((TextView) holder.itemView).setText(text(item, position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** The row's text for the entry at this position. */
    abstract String text(T item, int position);

    /** Marks the entry for editing (sets its isedit). */
    abstract void open(T item);
}
