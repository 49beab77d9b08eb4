/*
 * Room queries that read rows of the bulletin table as BulletinEntity lists, filtered by
 * announcement id, by user, by both, or by user and show flag; the rest of the data access comes
 * from the generic BaseDao supertype.
 */
package com.belvilor.platcommon.bulletin;

import androidx.room.Dao;
import androidx.room.Query;

import com.belvilor.platcommon.bulletin2.BulletinEntity;

import java.util.List;

/**
 * Description: dao<br>
 */
@Dao
public interface BulletinDao extends BaseDao<BulletinEntity>{

    @Query(" SELECT * FROM bulletin WHERE announceId = :announceId ")
    List<BulletinEntity> findByAnnounceId(int announceId);

    /**
     * Ordered by primaryId descending, so rows with higher ids come first.
     */
    @Query(" SELECT * FROM bulletin WHERE userId = :userId ORDER BY primaryId desc ")
    List<BulletinEntity> findByUserId(String userId);

    @Query(" SELECT * FROM bulletin WHERE userId = :userId AND announceId = :announceId")
    List<BulletinEntity> findByUserAndAnnounceId(String userId, int announceId);

    @Query(" SELECT * FROM bulletin WHERE userId = :userId AND isShow = :isShow")
    List<BulletinEntity> findByUserAndShow(String userId, boolean isShow);

}
