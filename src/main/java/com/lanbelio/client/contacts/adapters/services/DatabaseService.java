/*
 * Keeps one shared, ordered list of FlexibleAdapter items and rebuilds it from Realm contact data
 * in several shapes: tag categories with expandable tags of users, flat user lists, group lists,
 * multi-category selections and a numbered sample layout. Each create method clears the list
 * first, so only the latest build survives. Static factories build headers, expandable rows and
 * their sub or child rows, and link each child back to its parent through setHeader. Callers read
 * a copy through getDatabaseList and edit the list with swap, remove, add and sort calls. The
 * state lives in a lazily created singleton that onDestroy discards.
 */
package com.lanbelio.client.contacts.adapters.services;

import com.lanbelio.client.contacts.adapters.items.ChildItem;
import com.lanbelio.client.contacts.adapters.items.ExpandableHeaderChildItem;
import com.lanbelio.client.contacts.adapters.items.ExpandableHeaderItem;
import com.lanbelio.client.contacts.adapters.items.GroupItem;
import com.lanbelio.client.contacts.adapters.items.HeaderItem;
import com.lanbelio.client.contacts.adapters.items.SubItem;
import com.lanbelio.client.contacts.adapters.items.TeacherExpandableItem;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A simple service that holds the database of the adapter.
 */
public class DatabaseService {

    /**
     * Filled on the first getInstance call and reset by onDestroy, so the next getInstance after
     * that starts with an empty list.
     */
    private static DatabaseService mInstance = null;
    private static final String TAG = DatabaseService.class.getSimpleName();

    /**
     * Backing list for every build and edit method; its order is the display order.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();


    //Setup
    private static final int SUB_ITEMS = 4;

    private DatabaseService() {
    }

    public static DatabaseService getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseService();
        }
        return mInstance;
    }

    public void clear() {
        mItems.clear();
    }

    /**
     * 自定义分区数据
     *
     * @param size
     * @param headers
     */
    public void createHeadersSectionsDatabase(int size, int headers) {
        // headerId is bumped before each new header, so headers are numbered from 1: 10 items with
        // 3 headers get headers "H1", "H2" and "H3", and items "EH1" to "EH10".
        int headerId = 0;
        HeaderItem header = null;
        mItems.clear();
        for (int i = 0; i < size; i++) {
            // The step is size / headers rounded up, so with 10 items and 3 headers the step is 4,
            // giving headers at 0, 4 and 8; headers larger than size gives a step of 1.
            if (i % ((size + headers - 1) / headers) == 0) {
                headerId++;
                header = newHeader(headerId);
            }
            mItems.add(newExpandableSectionItem(i + 1, header));
        }
    }

    /**
     * 添加联系人展示列表
     *
     * @param tagCatetory
     */
    public void createContactsDatabase(ArtTagCatetory[] tagCatetory) {
        mItems.clear();
        for (int i = 0; i < tagCatetory.length; i++) {
            ArtTagCatetory artTagCatetory = tagCatetory[i];
            // Tags are fetched per category by the category's integer type, in the order of the
            // tagCatetory array.
            List<ArtTagEntity> artTagEntities = ArtContactDB.getInstance().fetchTagsByType(artTagCatetory.realmGet$type());
            if (artTagEntities != null && artTagEntities.size() > 0) {
                // One header per category is shared by reference among that category's rows and is
                // not itself added to mItems; if every tag is skipped below, the header goes
                // unused.
                HeaderItem header = newHeader(artTagCatetory);
                for (int j = 0; j < artTagEntities.size(); j++) {
                    ArtTagEntity artTagEntity = artTagEntities.get(j);
                    // Tags with no users are skipped, so an empty tag never becomes a row.
                    if (artTagEntity.realmGet$users().size() > 0) {
                        mItems.add(newExpandableSectionItem(artTagEntity, header));
                    }
                }
            }
        }
    }

    /**
     * The ID is "H" plus the category type, so type 6 gives "H6" and two categories with the same
     * type give equal IDs.
     */
    public static HeaderItem newHeader(ArtTagCatetory tagCatetory) {
        HeaderItem header = new HeaderItem("H" + tagCatetory.realmGet$type());
        header.setTitle(tagCatetory.realmGet$name());
        return header;
    }

    /**
     * 创建群聊类型数据
     *
     * @param artUserEntities
     */
    public void createChildExpandableItem(List<ArtUserEntity> artUserEntities) {
        // Every user row shares this one header with ID "H" and an empty title; row IDs are "CI"
        // plus the user ID, e.g. "CI1001".
        HeaderItem header = new HeaderItem("H");
        header.setTitle("");
        mItems.clear();
        for (ArtUserEntity artUserEntity : artUserEntities) {
            ChildItem childItem = new ChildItem("CI" + artUserEntity.realmGet$id());
            childItem.setUserEntity(artUserEntity);
            childItem.setHeader(header);
            mItems.add(childItem);
        }
    }

    /**
     * 创建合并群聊类型数据
     *
     * @param artGroupEntities
     */
    public void createMergeGroupExpandableItem(List<ArtGroupEntity> artGroupEntities) {
        // All group rows share one header "H" with a fixed prompt title; row IDs are "GI" plus the
        // group ID.
        HeaderItem header = new HeaderItem("H");
        header.setTitle("选中群聊后，将批量选中群成员创建新的群聊");
        mItems.clear();
        for (ArtGroupEntity artGroupEntity : artGroupEntities) {
            GroupItem groupItem = new GroupItem("GI" + artGroupEntity.realmGet$id());
            groupItem.setGroupEntity(artGroupEntity);
            groupItem.setHeader(header);
            mItems.add(groupItem);
        }
    }

    /**
     * 创建联系人搜索类型数据
     *
     * @param artUserEntities
     */
    public void createTeacherSearchItem(List<ArtUserEntity> artUserEntities) {
        mItems.clear();
        for (ArtUserEntity artUserEntity : artUserEntities) {
            // Same "CI" IDs as createChildExpandableItem, but these rows carry no header.
            ChildItem childItem = new ChildItem("CI" + artUserEntity.realmGet$id());
            childItem.setUserEntity(artUserEntity);
            mItems.add(childItem);
        }
    }

    public static HeaderItem newHeader(int headerId) {
        HeaderItem header = new HeaderItem("H" + headerId);
        header.setTitle("Header " + headerId);
        return header;
    }

    /**
     * Builds a row "TE" plus tag ID with one SubItem per user in list order, each keeping the tag
     * and using the row as its header. The header argument must be a HeaderItem because it is
     * cast; null or empty users gives a row with no sub items.
     */
    public static TeacherExpandableItem newExpandableSectionItem(ArtTagEntity artTagEntity, IHeader header) {
        TeacherExpandableItem item = new TeacherExpandableItem("TE" + artTagEntity.realmGet$id());
        item.setTitle(artTagEntity.realmGet$tag_name());
        item.setHeader((HeaderItem) header);
        if (artTagEntity.realmGet$users() != null && artTagEntity.realmGet$users().size() > 0) {
            for (int j = 0; j < artTagEntity.realmGet$users().size(); j++) {
                ArtUserEntity userEntity = artTagEntity.realmGet$users().get(j);
                // Appends "-SB" and the zero-based user index, so tag 265080's second user becomes
                // "TE265080-SB1".
                SubItem subItem = new SubItem(item.getId() + "-SB" + j);
                subItem.setUserEntity(userEntity);
                subItem.setTag(artTagEntity);
                subItem.setHeader(item);
                item.addSubItem(subItem);
            }
        }
        return item;
    }

    /**
     * Same shape with the "EH" prefix, but no section header and no tag on sub items; users must
     * not be null here because size() is called on it directly.
     */
    public static ExpandableHeaderItem newExpandableSectionItem(ArtTagEntity artTagEntity) {
        ExpandableHeaderItem item = new ExpandableHeaderItem("EH" + artTagEntity.realmGet$id());
        item.setTitle(artTagEntity.realmGet$tag_name());
        for (int j = 0; j < artTagEntity.realmGet$users().size(); j++) {
            ArtUserEntity userEntity = artTagEntity.realmGet$users().get(j);
            SubItem subItem = new SubItem(item.getId() + "-SB" + j);
            subItem.setUserEntity(userEntity);
            subItem.setHeader(item);
            item.addSubItem(subItem);
        }
        return item;
    }

    /**
     * Sample row for createHeadersSectionsDatabase: id 5 gives "EH5" with SUB_ITEMS placeholder
     * sub items "EH5-SB1" to "EH5-SB4", numbered from 1.
     */
    public static ExpandableHeaderItem newExpandableSectionItem(int id, IHeader header) {
        ExpandableHeaderItem item = new ExpandableHeaderItem("EH" + id);
        item.setTitle("Expandable Header " + id);
        item.setHeader((HeaderItem) header);
        for (int j = 1; j <= SUB_ITEMS; j++) {
            SubItem subItem = new SubItem(item.getId() + "-SB" + j);
            subItem.setTitle("Sub Item " + j);
            subItem.setHeader(item);
            item.addSubItem(subItem);
        }
        return item;
    }

    /**
     * 创建多表联系人
     *
     * @param contactsMap
     */
    public void createMulSelectedConteactsDataBase(Map<ArtTagCatetory, List<ArtTagEntity>> contactsMap) {
        // The list is cleared even when the map is null or empty; sections follow the iteration
        // order of the Map passed in.
        mItems.clear();
        if (contactsMap != null && contactsMap.size() > 0) {
            for (Map.Entry<ArtTagCatetory, List<ArtTagEntity>> entry : contactsMap.entrySet()) {

                List<ArtTagEntity> entryList = entry.getValue();
                if (entryList != null && entryList.size() > 0) {
                    // Unlike createContactsDatabase, every tag here is added even when it has no
                    // users.
                    HeaderItem header = newHeader(entry.getKey());
                    for (int j = 0; j < entryList.size(); j++) {
                        ArtTagEntity tagEntity = entryList.get(j);
                        mItems.add(newExpandableChildItem(tagEntity, header));
                    }
                }

            }
        }
    }


    /**
     * Children are ChildItem rows added with addChildItem, with IDs of "-CH" plus the zero-based
     * user index, e.g. "EH12-CH0"; the row ID uses the same "EH" pattern as the
     * ExpandableHeaderItem builders.
     */
    public static ExpandableHeaderChildItem newExpandableChildItem(ArtTagEntity artTagEntity, IHeader header) {
        ExpandableHeaderChildItem item = new ExpandableHeaderChildItem("EH" + artTagEntity.realmGet$id());
        item.setTitle(artTagEntity.realmGet$tag_name());
        item.setHeader((HeaderItem) header);
        for (int j = 0; j < artTagEntity.realmGet$users().size(); j++) {
            ArtUserEntity userEntity = artTagEntity.realmGet$users().get(j);
            ChildItem childItem = new ChildItem(item.getId() + "-CH" + j);
            childItem.setUserEntity(userEntity);
            childItem.setTag(artTagEntity);
            childItem.setHeader(item);
            item.addChildItem(childItem);
        }
        return item;
    }

    /**
     * A shallow copy: resizing or reordering it leaves mItems unchanged, but the item objects are
     * shared.
     */
    public List<AbstractFlexibleItem> getDatabaseList() {
        return new ArrayList<>(mItems);
    }

    public void swapItem(int fromPosition, int toPosition) {
        // Out-of-range positions make Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(mItems, fromPosition, toPosition);
    }

    public void removeItem(IFlexible abstractItem) {
        // Removes the first element that equals the argument by its equals method; does nothing if
        // none matches.
        mItems.remove(abstractItem);
    }

    public void removeAll() {
        mItems.clear();
    }

    public void addAll(List<AbstractFlexibleItem> abstractItems) {
        mItems.addAll(abstractItems);
    }

    public void addItem(AbstractFlexibleItem abstractItem, Comparator comparator) {
        addItem(abstractItem);
        // Sorting the whole list after the append replaces any manual order from swapItem; the
        // sort is stable, so equal items keep their relative order.
        Collections.sort(mItems, comparator);
    }

    public void addItem(AbstractFlexibleItem abstractItem) {
        mItems.add(abstractItem);
    }

    /**
     * Only drops the shared reference; code still holding the old instance keeps its list.
     */
    public static void onDestroy() {
        mInstance = null;
    }
}
