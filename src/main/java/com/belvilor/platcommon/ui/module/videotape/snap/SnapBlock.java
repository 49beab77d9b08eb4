/*
 * Acts as a group header inside a snap list, holding a time key and the number of snaps in the
 * group. getFormattedDate builds the header text once and caches it in blockDesc, and both setters
 * clear the cache so the next call rebuilds it. The save and delete2 overrides are empty.
 */
package com.belvilor.platcommon.ui.module.videotape.snap;

import com.belvilor.platcommon.cache.SnapFileRecord;
import com.belvilor.platcommon.utils.DateUtil;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;

/**
 * 抓拍记录-格式
 *
 */
public class SnapBlock extends SnapFileRecord
{
    /**
     * 图片数量
     */
    private int blockCount;

    /**
     * 格式化时间
     */
    private String blockDesc;

    private String blockTime;

    /**
     * Joins the year and "年", the month-day with "-" turned into "月" plus "日", and the count with
     * "张", each part on its own line: month-day "MM-DD" becomes "MM月DD日".
     */
    private String formatDesc(String year, String md)
    {
        return StringUtils.concat(year, "年\n", StringUtils.concat(md.replace("-", "月"), "日\n"), blockCount + "张");
    }

    /**
     * 设置抓拍数量
     */
    public void setCount(int count)
    {
        blockDesc = null;
        blockCount = count;
    }

    /**
     * 设置抓拍时间
     */
    public void setSnapTime(String snapTime)
    {
        blockDesc = null;
        blockTime = snapTime;
    }

    @Override
    public String getFormattedDate()
    {
        if (StringUtils.isEmpty(blockDesc))
        {
            // The time is cut with DateUtil.sliceByType twice, into the year part and the
            // month-day part.
            blockDesc = formatDesc(DateUtil.sliceByType(blockTime, 1), DateUtil.sliceByType(blockTime, 5));
        }

        Logger2.debug("getSnapTimeStr blockDesc: ", blockDesc);
        return blockDesc;
    }

    @Override
    public void delete2()
    {

    }

    @Override
    public void save()
    {

    }
}
