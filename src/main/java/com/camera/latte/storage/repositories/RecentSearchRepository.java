/*
 * Repository for recent search tags: the DAO's Flowable list is passed through unchanged, while
 * inserting a tag and clearing all tags run as tasks on the disk I/O executor and return without a
 * result.
 */
package com.camera.latte.storage.repositories;

import com.camera.latte.storage.db.dao.RecentSearchTagDao;
import com.camera.latte.storage.db.models.SearchTag;
import com.camera.latte.utils.LatteExecutors;

import io.reactivex.Flowable;

import java.util.List;

public class RecentSearchRepository {

    private final RecentSearchTagDao dao;

    public RecentSearchRepository(RecentSearchTagDao dao) {
        this.dao = dao;
    }

    public Flowable<List<SearchTag>> getRecentSearches(){
        return dao.getAll();
    }

    public void insert(SearchTag tag){
        LatteExecutors.diskIoExecutor.execute(()-> {
            dao.insertNew(tag);
        });
    }

    public void deleteAll() {
        LatteExecutors.diskIoExecutor.execute(() -> {
            dao.deleteAll();
        });
    }

}
