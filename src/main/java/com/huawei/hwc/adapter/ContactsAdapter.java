/*
 * Backs a contacts list in which each entry is either a section header or a person row, chosen by
 * matching the entity's role name string to the RoleName enum. getView inflates or reuses a row,
 * then fills a person row's name, avatar, check mark and subtitle through setDeptAndFixName, which
 * may rewrite the name it has just set. The RoleName given at construction changes what manager
 * rows show and which field getSectionForPosition reads. The list is kept by reference, not
 * copied, so a caller changes it and then refreshes the adapter.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.Contact;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private List<Contact> mEntities;
    private Context mContext;
    /**
     * Role of the viewing user, or null with the two-argument constructor; with null, manager rows
     * show their department and getSectionForPosition finds no letter.
     */
    private RoleName mRoleName;
    private DisplayImageOptions mHeadOptions;
    /**
     * Held only for callers through the getter and setter below, starting at -111 until set.
     */
    private int mContactRoleSplitPosition = -111;
    
    public ContactsAdapter(Context context, List<Contact> entities, RoleName roleName) {
        mEntities = entities;
        mContext = context;
        mRoleName = roleName;
        // Built with no settings, so avatars load with the image loader's default options.
        mHeadOptions = new DisplayImageOptions.Builder().build();
    }
    
    /**
     * 构造方法
     */
    public ContactsAdapter(Context context, List<Contact> entities) {
        this(context, entities, null);
    }
    
    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mEntities == null ? null : mEntities.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Every entity's role name must equal one of the four RoleName constants exactly, because
        // valueOf throws IllegalArgumentException for any other string.
        Contact entity = mEntities.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent; child views are looked up once and cached on the tag so
            // recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_contacts, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.name = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.headPortrait = (CircleImageView) convertView.findViewById(R.id.iv_head_portrait);
            holder.selectedFlag = (ImageView) convertView.findViewById(R.id.iv_checked);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
            holder.content = convertView.findViewById(R.id.rl_content);
            holder.horizontalSplit=convertView.findViewById(R.id.horizontal_split);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Header rows hide the person content and divider and show the username as the section
        // label; both branches set visibility because a recycled view may come from the other kind
        // of row.
        if (RoleName.SECTION_TITLE.equals(RoleName.valueOf(entity.getRoleName()))) {
            holder.content.setVisibility(View.GONE);
            holder.horizontalSplit.setVisibility(View.GONE);
            holder.sectionTitle.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(entity.getUsername());

        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.sectionTitle.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(entity.getUsername())) {
                holder.name.setText(entity.getUsername());
            } else {
                // Two spaces keep the name line from collapsing; for W3 and MANAGER rows
                // setDeptAndFixName clears them again before adding the account.
                holder.name.setText("  ");
            }
            // Any error while loading the avatar is caught and logged so the rest of the row still
            // gets bound.
            try {
                if(StringUtils.isNotEmpty(entity.getHeadImgId())){
                    ImageLoader.getInstance().displayImage(NetworkUrl.getImageUrl(entity.getHeadImgId()), holder.headPortrait,
                        mHeadOptions);
                }else {
                    // Fallback avatar.
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.contacts_head_default,
                        holder.headPortrait, mHeadOptions);
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            if(entity.isSelected()){
                holder.selectedFlag.setImageResource(R.drawable.register_agree_iv_pressed);
            }else {
                holder.selectedFlag.setImageResource(R.drawable.register_agree_iv_normal);
            }
            // Must run after the name is set, because it appends to that text.
            setDeptAndFixName(holder, entity);
            holder.horizontalSplit.setVisibility(View.VISIBLE);
            // The divider stays on the last row and before another person row, and is hidden only
            // when the next entry is a section header, which separates the groups itself.
            if(position < mEntities.size() - 1){
                Contact entity2 = mEntities.get(position + 1);
                if(RoleName.SECTION_TITLE.equals(RoleName.valueOf(entity2.getRoleName()))){
                    holder.horizontalSplit.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 给部门 和 添加帐号
     */
    private void setDeptAndFixName(ViewHolder holder, Contact entity){
        // For W3 and MANAGER the name becomes username, two spaces, then account: username Ana
        // with account a12345 gives "Ana  a12345", and an empty username gives just "a12345".
        if (StringUtils.isNotEmpty(entity.getRoleName())) {
            if ("W3".equals(entity.getRoleName())) {
                holder.dept.setText(entity.getDept());
                if (StringUtils.isNotEmpty(entity.getUsername())) {
                    holder.name.append("  ");
                } else {
                    holder.name.setText("");
                }
                if (!TextUtils.isEmpty(entity.getW3account())) {
                    holder.name.append(entity.getW3account());
                }
            } else if ("CUSTOMER".equals(entity.getRoleName())) {
                holder.dept.setText(entity.getCompany());
            } else if ("MANAGER".equals(entity.getRoleName())) {
                // A customer viewer sees the fixed manager label instead of the manager's
                // department.
                if (RoleName.CUSTOMER.equals(mRoleName)) {
                    holder.dept.setText(R.string.manager);
                } else {
                    holder.dept.setText(entity.getDept());
                }
                if (StringUtils.isNotEmpty(entity.getUsername())) {
                    holder.name.append("  ");
                } else {
                    holder.name.setText("");
                }
                if (!TextUtils.isEmpty(entity.getW3account())) {
                    holder.name.append(entity.getW3account());
                }
            }
        }
    }
    
    /**
     * Scans forward from position to the first entry whose field for the viewer's role is
     * non-empty: userWord for CUSTOMER, the account for MANAGER or W3. Its first character
     * upper-cased is the section letter, or "#" if it is not a letter; userWord "zhang" gives "Z",
     * "3abc" gives "#". If no entry qualifies, or the role is null or SECTION_TITLE, the result is
     * an empty string.
     */
    public String getSectionForPosition(int position) {
        String firstChar = "";
        String w3account = "";
        String pinYin = "";
        for (int i = position, count = mEntities.size(); i < count; i++) {
            pinYin = mEntities.get(i).getUserWord();
            w3account = mEntities.get(i).getW3account();
            if (StringUtils.isNotEmpty(pinYin) && pinYin.length() > 0 && RoleName.CUSTOMER.equals(mRoleName)) {
                if (Character.isLetter(pinYin.charAt(0))) {
                    firstChar = String.valueOf(pinYin.toUpperCase().charAt(0));
                } else {
                    firstChar = "#";
                }
                return firstChar;
            }
            if (StringUtils.isNotEmpty(w3account) && w3account.length() > 0
                && (RoleName.MANAGER.equals(mRoleName) || RoleName.W3.equals(mRoleName))) {
                if (Character.isLetter(w3account.charAt(0))) {
                    firstChar = String.valueOf(w3account.toUpperCase().charAt(0));
                } else {
                    firstChar = "#";
                }
                return firstChar;
            }
        }
        return firstChar;
    }
    
    /**
     * 通讯录列表item显示方式 <br>
     * W3（员工）对应内容姓名+文件号，职务显示为部门；<br>
     * 管理员对应内容 姓名+文件号，职务显示为 部门；<br>
     * 客户，职务显示为公司；<br>
     */
    class ViewHolder {
        LinearLayout root;
        TextView name;
        TextView dept;
        CircleImageView headPortrait;
        ImageView selectedFlag;
        TextView sectionTitle;
        /**
         * Holds the person part of the row and is hidden on header rows.
         */
        View content;
        View horizontalSplit;
    }
    
    /**
     * 角色名字 <br>
     * W3,CUSTOMER,MANAGER,SECTION_TITLE,<br>
     */
    public enum RoleName {
        /**
         * Constant names double as the role strings stored on Contact and must match them exactly;
         * SECTION_TITLE marks header rows rather than people.
         */
        W3, CUSTOMER, MANAGER, SECTION_TITLE
    }

    public int getContactRoleSplitPosition() {
        return mContactRoleSplitPosition;
    }

    public void setContactRoleSplitPosition(int contactRoleSplitPosition) {
        mContactRoleSplitPosition = contactRoleSplitPosition;
    }

    public Context getContext(){
        return mContext;
    }
}
