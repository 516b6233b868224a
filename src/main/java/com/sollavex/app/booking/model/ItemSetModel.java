/*
 * Validates the common and recommended packages of a booking and groups their item sets, marking
 * each package, item set and item with package data and extension flags along the way. The
 * constructor runs sortItemSets over every common package, then over every recommended package,
 * then merge. Any failed check stores a message in mLastErrMsg and stops construction, so callers
 * should test isError before using the lists. merge lets common items take extension data from
 * matching recommended items, then strips rooms from the recommended sets.
 */
package com.sollavex.app.booking.model;

import android.text.TextUtils;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.Package;
import com.sollavex.model.entity.booking.PackageSetForBooking;

import java.util.LinkedList;
import java.util.List;

public final class ItemSetModel {
    /**
     * Set only when a common package holds a room item; recommended packages never set it.
     */
    private boolean mHasCommonRoomItems;
    private String mLastErrMsg;
    /**
     * Filled in package order; the getters return these lists themselves, so changes made by
     * callers reach the model.
     */
    private final LinkedList<ItemSet> mCommonItemSets = new LinkedList<>();
    private final LinkedList<ItemSet> mRecmdItemSets = new LinkedList<>();

    public ItemSetModel(PackageSetForBooking ps) {
        if (ps.getCommonPackage() != null) {
            for (Package p : ps.getCommonPackage()) {
                // On failure the lists keep whatever sets were added before the bad package, and
                // merge never runs.
                if (!sortItemSets(p, mCommonItemSets, true)) {
                    return;
                }
            }
        }

        // Also reached when the common package list is null, since nothing was added.
        if (mCommonItemSets.isEmpty()) {
            mLastErrMsg = "常规套餐没有任何元素、请检查配置";
            return;
        }

        if (ps.getRecommendPackage() != null) {
            for (Package p : ps.getRecommendPackage()) {
                if (!sortItemSets(p, mRecmdItemSets, false)) {
                    return;
                }
            }
        }

        merge();
    }

    public boolean isError() {
        return !TextUtils.isEmpty(mLastErrMsg);
    }

    public String getLastErrMsg() {
        return mLastErrMsg;
    }

    public boolean hasCommonRoomItems() {
        return mHasCommonRoomItems;
    }

    public final LinkedList<ItemSet> getCommonItemSets() {
        return mCommonItemSets;
    }

    public final LinkedList<ItemSet> getRecmdItemSets() {
        return mRecmdItemSets;
    }

    /**
     * Checks one package and appends its item sets to groupItemSets, returning false with
     * mLastErrMsg set at the first rule broken. Sets that passed before the failing one stay
     * appended. The Package, ItemSet and Item objects are changed in place.
     */
    private boolean sortItemSets(Package p, List<ItemSet> groupItemSets, boolean isCommonPkg) {
        final List<ItemSet> itemSets = p.getItemSetList();
        if (itemSets == null || itemSets.isEmpty()) {
            mLastErrMsg = "套餐：" + p.getPackageName() + " 没有包含任何元素集，请检查配置！";
            return false;
        }

        p.setCommonPkg(isCommonPkg);

        for (ItemSet itemSet : itemSets) {
            List<Item> items = itemSet.getItemList();
            if (items == null || items.isEmpty()) {
                mLastErrMsg = "套餐：" + p.getPackageName() + " 元素集：" + itemSet.getItemSetId() + " 没有包含任何元素，请检查配置！";
                return false;
            }

            itemSet.setInCommonPkg(isCommonPkg);
            itemSet.setPackageName(p.getPackageName());

            for (Item item : items) {
                item.setPackageId(p.getPackageId());
                item.setPkgPrice(p.getPrice());

                if (isCommonPkg && item.isRoom()) {
                    mHasCommonRoomItems = true;
                }

                // Only packages of non-zero type allow extension. A room item is always extendable
                // there, but a ticket or food item only in a recommended package. For example, a
                // food item in a common package of type 1 stays not extendable.
                if (p.getPackageType() != 0) {
                    if (item.isRoom()) {
                        item.setAllowExtend(true);
                        item.setExtendPackageId(p.getPackageId());
                    } else if (!isCommonPkg) {
                        // 门票/餐 只有推荐套餐允许扩展
                        item.setAllowExtend(true);
                        item.setExtendPackageId(p.getPackageId());
                    }
                }

                //门票和餐，持续日期必须是1
                if ((item.isTicket() || item.isFood()) && item.getContinuouslyDayCount() != 1) {
                    mLastErrMsg = "非房元素的持续日期必须是1";
                    return false;
                }
            }

            // 单选日期连续元素集合里不允许有非房间元素
            if (!itemSet.isNormal()) {
                if (itemSet.isCombo()) {
                    // 多选元素集合中元素类型必须一致
                    int itemType = -1;
                    // The first item's type becomes the reference, with -1 meaning none yet; types
                    // 3, 3, 5 fail at the third item.
                    for (Item item : items) {
                        if (itemType == -1) {
                            itemType = item.getItemType();
                        } else if (itemType != item.getItemType()) {
                            mLastErrMsg = "套餐：" + p.getPackageName() + " 多选元素集：" + itemSet.getItemSetId()
                                    + " 发现不同类型的元素：" + item.getItemName() + "," + "类型：" + item.getItemType()
                                    + "，请检查配置！";
                            return false;
                        }
                    }

                } else if (itemSet.isContinuous()) {
                    // Continuous sets may hold only room items.
                    for (Item item : items) {
                        if (!item.isRoom()) {
                            mLastErrMsg = "套餐：" + p.getPackageName() + " 连住元素集：" + itemSet.getItemSetId()
                                    + " 发现非房间元素：" + item.getItemName() + "," + "类型：" + item.getItemType()
                                    + "，请检查配置！";
                            return false;
                        }
                    }
                } else {
                    // A set that is neither normal, combo nor continuous is rejected.
                    mLastErrMsg = "套餐：" + p.getPackageName() + " 包含未知类型的元素集：" + itemSet.getItemSetId()
                            + " ,类型：" + itemSet.getItemSetType()
                            + "，请检查配置！";
                    return false;
                }
            }

            // Appended only after all of its items passed, so groupItemSets never holds a partly
            // checked set.
            groupItemSets.add(itemSet);
        }

        return true;
    }

    /**
     * Runs three passes over the recommended sets. First it extends matching common items. Next it
     * removes room items and any sets left empty. Last it drops the continuous sets that remain.
     */
    private void merge() {
        LinkedList<ItemSet> itemSetsToRemoved = new LinkedList<>();

        for (ItemSet itemSet : mRecmdItemSets) {
            List<Item> items = itemSet.getItemList();
            for (Item item : items) {
                if (item.isAllowExtend()) {
                    findSameItemInCommon(item);
                }
            }
        }

        // 把房元素从推荐套餐中去掉
        for (ItemSet itemSet : mRecmdItemSets) {
            List<Item> items = itemSet.getItemList();

            // Removals are collected first, because removing from the list inside its own for-each
            // loop would throw ConcurrentModificationException.
            LinkedList<Item> itemsToRemoved = new LinkedList<>();
            for (Item item : items) {
                if (item.isRoom()) {
                    itemsToRemoved.add(item);
                }
            }

            // 删除连住元素包括房间
            // 删除多选元素中包括房间
            while (!itemsToRemoved.isEmpty()) {
                items.remove(itemsToRemoved.removeFirst());
            }

            // 单选连住元素已经移除
            if (items.isEmpty()) {
                itemSetsToRemoved.add(itemSet);
            }
        }

        // Draining leaves the collector empty, so the same list is reused for the continuous sets
        // below.
        while (!itemSetsToRemoved.isEmpty()) {
            mRecmdItemSets.remove(itemSetsToRemoved.removeFirst());
        }


        // 删除连住元素
        for (ItemSet itemSet : mRecmdItemSets) {
            if (itemSet.isContinuous()) {
                itemSetsToRemoved.add(itemSet);
            }
        }

        while (!itemSetsToRemoved.isEmpty()) {
            mRecmdItemSets.remove(itemSetsToRemoved.removeFirst());
        }
    }

    // 查找 recmdItem 在 常规套餐中是否有相同元素
    private boolean findSameItemInCommon(Item recmdItem) {
        // Only the first common item with the same id is considered, because the labelled break
        // ends both loops even when the unit check fails. A room matches only with an equal unit.
        // A common item that is already extendable keeps its extension package and unit. Returns
        // whether a match was accepted.
        boolean result = false;

        loop:
        for (ItemSet itemSet : mCommonItemSets) {
            for (Item item : itemSet.getItemList()) {
                if (item.getItemId() == recmdItem.getItemId()) {
                    if (!item.isRoom() || item.getUnit() == recmdItem.getUnit()) {
                        if (!item.isAllowExtend()) {
                            item.setAllowExtend(true);
                            item.setExtendPackageId(recmdItem.getPackageId());
                            item.setExtendUnit(recmdItem.getUnit());
                        }
                        result = true;
                    }
                    break loop;
                }
            }
        }

        return result;
    }
}
