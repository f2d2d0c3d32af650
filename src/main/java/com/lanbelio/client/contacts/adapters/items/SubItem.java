/*
 * Renders one draggable contact row in a sectioned, filterable FlexibleAdapter list. Each item
 * holds a user entity, an optional tag and the section header the adapter assigns through
 * setHeader. bindViewHolder picks one of two renderings, depending on GlobalConstants.isTeacher(),
 * and the chosen holder method records the bound entity. The row's click listener later reads that
 * entity to open a one-to-one chat through whichever of the two adapter types owns the list.
 * setUserEntity must be called before the row is bound, because bindViewHolder calls isValid() on
 * the entity without a null check.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtContactAdapter;
import com.lanbelio.client.contacts.adapters.ArtTeacherContactAdapter;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class SubItem extends AbstractItem<SubItem.ChildViewHolder> implements ISectionable<SubItem.ChildViewHolder, IHeader>, IFilterable {

    /**
     * Section header stored for ISectionable; it is only assigned and returned here, never read by
     * this class.
     */
    IHeader header;

    /**
     * Optional tag. When its tag_name equals "最近加入", teacher rows also show a date; when it is
     * null, the date is hidden.
     */
    ArtTagEntity tag;

    public void setUserEntity(ArtUserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Entity shown by this row. It must be non-null by the time bindViewHolder runs.
     */
    ArtUserEntity userEntity;

    public SubItem(String id) {
        super(id);
        // Dragging is switched on for every row, and getActivationElevation below sets how high a
        // dragged row is raised.
        setDraggable(true);//enable the drag gesture
    }


    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public ArtUserEntity getUserEntity() {
        return userEntity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contact_rv_item_user;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(),
                parent,
                false),
                adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        ArtUserEntity userEntity = getUserEntity();
        // Rows whose entity reports itself invalid are skipped entirely, so the recycled holder
        // keeps whatever it last displayed.
        if(userEntity.isValid()){
            if(GlobalConstants.isTeacher()){
                holder.showTeacherStyle(getUserEntity());
                if(getTag()!=null && "最近加入".equals(getTag().realmGet$tag_name())){
                    holder.contact_date.setVisibility(View.VISIBLE);
                    // sort is treated as seconds and scaled to milliseconds. The long literal
                    // keeps the product in long arithmetic, so 1,500,000,000 becomes
                    // 1,500,000,000,000 without int overflow.
                    holder.contact_date.setText(DateUtils.getMonthDay(1000L*getUserEntity().realmGet$sort()));
                } else {
                    holder.contact_date.setVisibility(View.GONE);
                }
            } else {
                holder.showStuParentStyle(getUserEntity());
            }

        }

    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is used as given, so matching is
        // case-insensitive only when the caller lowercases the constraint. A null title never
        // matches, and an empty constraint matches any non-null title.
        return getTitle()!=null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Caches the row's views once per holder and holds two renderings, one for teachers and one
     * for students and parents.
     */
    static final class ChildViewHolder extends FlexibleViewHolder {
        private TextView contact_user_name_tv;

        private RoundImageView contact_user_icon_iv;

        private ImageView contact_role_iv;

        private ImageView contact_right_iv;

        private TextView contact_user_remark;

        private TextView contact_date;

        private TextView contact_user_label;
        /**
         * Layout params as inflated, saved so showTeacherStyle can restore them after it has
         * swapped in params with a margin.
         */
        private ViewGroup.LayoutParams labelParams;

        private RoundImageView iconLearveSchool;

        /**
         * Entity from the most recent bind, read when the row is tapped. It stays null until a
         * show method runs with a non-null item.
         */
        private ArtUserEntity userEntity;
        private View content;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            contact_user_name_tv = (TextView) view.findViewById(R.id.contact_user_name_tv);

            contact_user_icon_iv = (RoundImageView) view.findViewById(R.id.contact_user_icon_iv);

            contact_role_iv = (ImageView) view.findViewById(R.id.contact_role_iv);

            contact_right_iv = (ImageView) view.findViewById(R.id.contact_right_iv);

            contact_user_remark = (TextView) view.findViewById(R.id.contact_user_remark);

            contact_date = (TextView) view.findViewById(R.id.tv_contact_date);

            contact_user_label = (TextView) view.findViewById(R.id.contact_user_label);
            labelParams = contact_user_label.getLayoutParams();

            iconLearveSchool = (RoundImageView) view.findViewById(R.id.ri_leave_school);

            content = view.findViewById(R.id.rl_item);

            // The listener reads userEntity at tap time, so it follows whatever the holder was
            // last bound to. Adapters of any other type make the tap do nothing.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapter instanceof ArtContactAdapter){
                        ((ArtContactAdapter)adapter).gotoC2CChat(userEntity);
                    } else if(adapter instanceof ArtTeacherContactAdapter) {
                        ((ArtTeacherContactAdapter)adapter).gotoC2CChat(userEntity);
                    }
                }
            });
        }

        @Override
        public float getActivationElevation() {
            // Elevation used while FlexibleAdapter has the row activated, for example during a
            // drag. The value comes from Utils.dpToPx with 4f.
            return Utils.dpToPx(itemView.getContext(), 4f);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {

        }
        @Override
        public String toString() {
            return "SubItem[" + super.toString() + "]";
        }

        /**
         * Student and parent rendering. The name always comes from username, and the remark line
         * is always hidden here.
         */
        private void showStuParentStyle(ArtUserEntity item) {
            if(item ==null){
                return;
            }
            userEntity = item;
            contact_user_name_tv.setText( item.realmGet$username());
            // The entity with id "xiaoxi" gets a fixed drawable instead of an icon loaded from its
            // icon field.
            if("xiaoxi".equals(item.realmGet$id())){
                ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon,contact_user_icon_iv);
            } else {
                ImgLoader.getInstance().showIcon( item.realmGet$icon(), contact_user_icon_iv);
            }

            contact_user_remark.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.realmGet$label())) {
                // The label is cleared explicitly so a recycled holder does not keep the previous
                // row's label.
                contact_user_label.setText("");
            } else {
                contact_user_label.setText(item.realmGet$label());
            }

            // Status icon: an empty active value hides it, "1" shows the active icon, and any
            // other non-empty value, such as "0", shows the non-active icon.
            if (TextUtils.isEmpty(item.realmGet$active())) {
                contact_right_iv.setVisibility(View.GONE);
            } else {
                if (item.realmGet$active().equals("1")) {
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_active);
                } else {
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
                }
            }

            // Empty, "-1" or any code other than "11", "1", "0" and "10" hides the role icon.
            iconLearveSchool.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.realmGet$type()) || item.realmGet$type().equals("-1")) {
                contact_role_iv.setVisibility(View.GONE);
            } else {
                contact_role_iv.setVisibility(View.VISIBLE);
                if (item.realmGet$type().equals("11")) {
                    // sex is compared null-safely, so a null sex falls back to the default icon.
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }
                } else if (item.realmGet$type().equals("1")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_student_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_student_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_student);
                    }
                    // The leave-school badge is reset before the type checks, so rows of other
                    // types never keep its recycled visibility.
                    if(GlobalConstants.isParent() && "0".equals(item.realmGet$in_school())){
                        iconLearveSchool.setVisibility(View.VISIBLE);
                        iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                    } else {
                        iconLearveSchool.setVisibility(View.GONE);
                    }

                } else if (item.realmGet$type().equals("0")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_parent);
                    }
                } else if (item.realmGet$type().equals("10")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                    }
                } else {
                    contact_role_iv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Teacher rendering. It shows realname when it is set and falls back to username
         * otherwise.
         */
        private void showTeacherStyle(ArtUserEntity item) {
            if (item==null){
                return;
            }
            userEntity = item;
            if(! TextUtils.isEmpty(item.realmGet$realname())){
                contact_user_name_tv.setText(item.realmGet$realname());
            } else {
                contact_user_name_tv.setText(item.realmGet$username());
            }

            // The tip appears when either realname or remark is set. The label margin is replaced
            // only on that branch, and the hidden branch restores the inflated params.
            if(TextUtils.isEmpty(item.realmGet$realname()) && TextUtils.isEmpty(item.realmGet$remark())){
                contact_user_remark.setVisibility(View.GONE);
                contact_user_label.setLayoutParams(labelParams);
            } else {
                contact_user_remark.setVisibility(View.VISIBLE);
                contact_user_remark.setText(R.string.contact_remark_tip);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the left gap is 6 px whatever the screen density.
                lp.setMargins(6,0,0,0);
                contact_user_label.setLayoutParams(lp);
            }

            // Remark takes priority over label. For example, an empty remark with label "Class 2"
            // shows "Class 2".
            if(!TextUtils.isEmpty(item.realmGet$remark())){
                contact_user_label.setText(item.realmGet$remark());
            } else {
                contact_user_label.setText(item.realmGet$label());
            }

            if("xiaoxi".equals(item.realmGet$id())){
                ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon,contact_user_icon_iv);
            } else {
                ImgLoader.getInstance().showIcon( item.realmGet$icon(), contact_user_icon_iv);
            }


            if (TextUtils.isEmpty(item.realmGet$active())) {
                contact_right_iv.setVisibility(View.GONE);
            } else {
                if (item.realmGet$active().equals("1")) {
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_active);
                } else {
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
                }
            }

            // The badge is reset on every bind, before the type checks, so only student rows can
            // turn it back on.
            iconLearveSchool.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.realmGet$type()) || item.realmGet$type().equals("-1")) {
                contact_role_iv.setVisibility(View.GONE);
            } else {
                contact_role_iv.setVisibility(View.VISIBLE);
                if (item.realmGet$type().equals("11")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }
                } else if (item.realmGet$type().equals("1")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_student_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_student_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_student);
                    }
                    // Unlike the student and parent rendering, teachers see the leave-school badge
                    // for any student whose in_school is "0", with no check on the viewer's role.
                    if("0".equals(item.realmGet$in_school())){
                        iconLearveSchool.setVisibility(View.VISIBLE);
                        iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                    } else {
                        iconLearveSchool.setVisibility(View.GONE);
                    }

                } else if (item.realmGet$type().equals("0")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_parent);
                    }
                } else if (item.realmGet$type().equals("10")) {
                    if ("1".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                    } else {
                        contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                    }
                }
            }
        }
    }

    /**
     * Read by bindViewHolder to decide whether the date is shown. It returns null until setTag is
     * called.
     */
    public ArtTagEntity getTag() {
        return tag;
    }

    public void setTag(ArtTagEntity tag) {
        this.tag = tag;
    }
}
