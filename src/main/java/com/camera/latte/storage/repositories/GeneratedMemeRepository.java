/*
 * Thin repository over the generated-meme DAO: the lookup by source and profile image and the full
 * list are returned as the DAO's Maybe and Flowable unchanged. Inserts and deletes are handed to
 * the shared disk I/O executor and return at once, with no result or error passed back.
 */
package com.camera.latte.storage.repositories;

import com.camera.latte.storage.db.dao.GeneratedMemeDao;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.utils.LatteExecutors;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public class GeneratedMemeRepository {

    private final GeneratedMemeDao dao;

    public GeneratedMemeRepository(GeneratedMemeDao dao) {
        this.dao = dao;
    }

    public Maybe<Meme> getBySourceAndProfile(String sourceId, String profileImgId){
        return dao.getBySourceAndProfile(sourceId, profileImgId);
    }

    public Flowable<List<Meme>> getAll(){
        return dao.getAll();
    }

    public void insert(Meme model){
        // Any failure, such as a second meme for the same source and profile pair, happens inside
        // the executor task, not in this call.
        LatteExecutors.diskIoExecutor.execute(()-> dao.insert(model));
    }

    public void delete(String memeId) {
        LatteExecutors.diskIoExecutor.execute(() -> dao.delete(memeId));
    }

}
