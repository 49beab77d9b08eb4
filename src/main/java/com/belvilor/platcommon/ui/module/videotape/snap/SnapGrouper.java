/*
 * Builds a display list in which each run of snaps sharing a date key is preceded by one SnapBlock
 * header that carries that key and the number of snaps in the run. The grouping state lives in
 * fields, so it carries over between calls made on the same instance.
 */
package com.belvilor.platcommon.ui.module.videotape.snap;

import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.utils.DateUtil;

import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抓拍数据与子项数据的集合
 *
 */
public class SnapGrouper
{

    private int count;

    private SnapBlock currentBlock;

    private String lastKey;

    /**
     * 格式化抓拍信息数据
     * @param snaps 抓拍信息
     * @return 格式化数据集合（原抓拍信息与子项信息）
     */
    public List<SnapFileRecord> group(List<SnapFileRecord> snaps)
    {
        SnapFileRecord snap;
        List<SnapFileRecord> balocks = new ArrayList<SnapFileRecord>();

        for (SnapFileRecord item : snaps)
        {
            snap = item;
            // count is raised before the key is compared, so when a new key starts, count - 1 is
            // the size of the group that just ended.
            ++count;

            String key = DateUtil.sliceByType(snap.getFormattedDate(), 6);

            // Keys are only compared with the previous snap's key, so the input is expected to be
            // ordered by date: keys A, A, B give header(A, 2), snap, snap, header(B, 1), snap.
            if (!StringUtils.isEqual(lastKey, key))
            {
                if (currentBlock != null)
                {
                    currentBlock.setSnapTime(lastKey);
                    currentBlock.setCount(count - 1);
                }

                // The new header goes into the list before its snaps, and its time and count are
                // filled in once the run ends.
                currentBlock = new SnapBlock();

                count = 1;
                lastKey = key;

                balocks.add(currentBlock);
            }

            balocks.add(snap);
        }

        // Closes the last run, which no later key change would finish.
        if (currentBlock != null)
        {
            currentBlock.setSnapTime(lastKey);
            currentBlock.setCount(count);
        }

        return balocks;
    }

}
