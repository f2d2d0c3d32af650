/*
 * Supplies a header row for a FlexibleAdapter list that inflates item_teacher_header_layout, spans
 * all columns in a staggered grid, and offers five buttons. Each button sends the user to a list
 * or to search through an ArtTeacherContactAdapter. createViewHolder casts the owning adapter to
 * that type and passes it to the holder. The holder's constructor calls ButterKnife.bind, which
 * fills the annotated fields and routes every click to onClickEvent, where the view id selects the
 * adapter method to call.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtTeacherContactAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class TeacherHeaderLayout extends AbstractItem<TeacherHeaderLayout.LayoutViewHolder> {
    public TeacherHeaderLayout(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_teacher_header_layout;
    }

    @Override
    public LayoutViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The cast throws ClassCastException unless the owning adapter is an
        // ArtTeacherContactAdapter.
        return new LayoutViewHolder(inflater.inflate(getLayoutRes(), parent, false), (ArtTeacherContactAdapter) adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        //in a staggered grid the header spans all columns
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            params.setFullSpan(true);
            Log.d("ScrollableLayoutItem", "LayoutItem configured fullSpan for StaggeredGridLayout");
        }
        ArtTeacherContactAdapter mAdapter = (ArtTeacherContactAdapter)adapter;
    }

    @Override
    public String toString() {
        return "ScrollableLayoutItem[" + super.toString() + "]";
    }

    /**
     * ViewHolder class, used to handle and instantiate fields.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder implements View.OnClickListener {
        /**
         * These fields are package-private because the ButterKnife binder in this package assigns
         * them directly; a private field would not be reachable from it.
         */
        @Bind(R.id.btn_contact_teacher)
        LinearLayout contact_teacher_btn;

        @Bind(R.id.btn_contact_student)
        LinearLayout contact_student_btn;

        @Bind(R.id.btn_contact_parent)
        LinearLayout contact_parent_btn;

        @Bind(R.id.btn_contact_group)
        LinearLayout contact_group_btn;

        @Bind(R.id.yi_letter_search)
        RelativeLayout yi_letter_search;
        /**
         * Not annotated, so ButterKnife leaves it alone; it is set right after binding instead.
         */
        private ArtTeacherContactAdapter mAdapter;

        public LayoutViewHolder(View view, ArtTeacherContactAdapter adapter) {
            // The third argument is FlexibleViewHolder's sticky-header flag.
            super(view, adapter, true);
            // Binding must happen before any field is used. It also attaches the click listeners,
            // so the constructor never calls setOnClickListener itself.
            ButterKnife.bind(this, view);
            mAdapter = adapter;
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
        }

        /**
         * The binder calls this through a debouncing listener for each of the five ids. Any other
         * id is ignored by the switch.
         */
        @OnClick({R.id.btn_contact_teacher, R.id.btn_contact_student,R.id.btn_contact_parent,R.id.btn_contact_group,R.id.yi_letter_search})
        public void onClickEvent(View view){
            switch (view.getId()){
                case R.id.btn_contact_teacher:
                    mAdapter.gotoTeacherList();
                    break;
                case R.id.btn_contact_student:
                    mAdapter.gotoStudentList();
                    break;
                case R.id.btn_contact_parent:
                    mAdapter.gotoParentList();
                    break;
                case R.id.btn_contact_group:
                    mAdapter.gotoGroupList();
                    break;
                case R.id.yi_letter_search:
                    mAdapter.gotoSearchActivity();
                    break;
            }
        }

    }




}
