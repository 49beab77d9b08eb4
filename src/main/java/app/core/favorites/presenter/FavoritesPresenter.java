/*
 * Sends the favorites requests through the shared BelvilorApi, using the attached
 * FavoritesListView as each request's owner. Each answer goes to the Listener only if both the
 * listener and the view are still set when it arrives, so detachView drops any answers still in
 * flight. Both list loads share one callback shape and report through onTreeLoaded. Adding a
 * folder reports through onFavoriteAdded or onChildrenLoaded, chosen by the root flag. Every
 * failure path, and a null response body, reports the error code "-1".
 */
package app.core.favorites.presenter;

import android.content.Context;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.favorites.CatalogAddRequestApi;
import com.belvilor.http.protocol.favorites.CatalogAddResponse;
import com.belvilor.http.protocol.favorites.CatalogDeleteRequestApi;
import com.belvilor.http.protocol.favorites.CollectRequestApi;
import com.belvilor.http.protocol.favorites.FavoriteCameraListApi;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.belvilor.http.protocol.favorites.FavoritesGroupRequestApi;
import com.belvilor.view.recyclerView.FavoritesListView;

import lib.http.core.listener.ApiCallback;

/**
 * Favorites requests of FavoritesListView: the folder tree, the favorite camera list, adding and
 * deleting folders and collecting a camera into a folder. Results go to the listener while a view
 * is attached.
 */
public class FavoritesPresenter {

    /**
     * On failure, code and msg come from the response, or are "-1" and the exception message after
     * a transport error.
     */
    public interface Listener {
        /**
         * Reports both the folder list and the favorite camera list, so the receiver has to know
         * which one it asked for.
         */
        void onTreeLoaded(boolean ok, FavoriteGroupListResponse response, String code, String msg);

        /** A folder folderName/folderId was added under parentId (below the root). */
        void onChildrenLoaded(boolean ok, String folderName, String parentId, String folderId, String code, String msg);

        /** The folder deletedId was deleted. */
        void onFavoritesLoaded(boolean ok, String deletedId, String code, String msg);

        /** A folder was added at the root. */
        void onFavoriteAdded(FavoriteInfoResponse item);

        /**
         * ok is true only for a non-null body whose isSuccess is true.
         */
        void onCollectResult(boolean ok, String code, String msg);
    }

    /**
     * Kept from the constructor; the requests here do not use it.
     */
    private final Context context;
    private Listener listener;
    /**
     * Serves as the owner of every request and gates delivery: while it is null, results are
     * dropped.
     */
    private FavoritesListView view;

    public FavoritesPresenter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Should come before any request, since the current view is passed as the request owner.
     */
    public void attachView(FavoritesListView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** Loads the folder list (group mode). */
    public void loadTree() {
        // The answer arrives through onTreeLoaded.
        BelvilorApi.getInstance().getFavoritesGroupList(view, new FavoritesGroupRequestApi(), treeCallback());
    }

    /** Reloads the favorite camera list (camera mode); both arguments are "" on every call. */
    public void updateFavoriteName(String favoriteId, String favoriteName) {
        // Uses a fresh FavoriteCameraListApi with nothing set on it, and the same callback shape
        // as loadTree.
        BelvilorApi.getInstance().getFavoritesCameraList(view, new FavoriteCameraListApi(), treeCallback());
    }

    /**
     * Builds a new callback per request; it checks listener and view when the answer arrives, not
     * when the request was sent.
     */
    private ApiCallback<FavoriteGroupListResponse> treeCallback() {
        return new ApiCallback<FavoriteGroupListResponse>() {
            @Override
            public void onSucceed(FavoriteGroupListResponse result) {
                // A non-successful body is still passed, along with its code and text.
                if (listener != null && view != null) {
                    listener.onTreeLoaded(isOk(result), result, code(result), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (listener != null && view != null) {
                    listener.onTreeLoaded(false, null, "-1", e.getMessage());
                }
            }
        };
    }

    public void collectCamera(String cameraId, String favoriteId) {
        CollectRequestApi api = new CollectRequestApi();
        api.setCameraId(cameraId);
        api.setFavoriteId(favoriteId);
        // Collect true together with a folder id files the camera under that folder;
        // CameraPresenter sends collect false for removal.
        api.setCollect(true);
        BelvilorApi.getInstance().collectStatusChange(view, api, new ApiCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean result) {
                if (listener != null && view != null) {
                    listener.onCollectResult(isOk(result), code(result), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (listener != null && view != null) {
                    listener.onCollectResult(false, "-1", e.getMessage());
                }
            }
        });
    }

    /** Deletes the folder favoriteId. */
    public void loadFavorites(final String favoriteId) {
        // favoriteId is captured so the answer can name the deleted folder, even after a failure.
        CatalogDeleteRequestApi api = new CatalogDeleteRequestApi();
        api.setFavoriteId(favoriteId);
        BelvilorApi.getInstance().deleteCatalog(view, api, new ApiCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean result) {
                if (listener != null && view != null) {
                    listener.onFavoritesLoaded(isOk(result), favoriteId, code(result), desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (listener != null && view != null) {
                    listener.onFavoritesLoaded(false, favoriteId, "-1", e.getMessage());
                }
            }
        });
    }

    /**
     * Adds the folder name under parentFavoriteId, or under rootParentId when atRoot.
     */
    public void loadChildren(final String name, final String parentFavoriteId, String rootParentId,
            final boolean atRoot) {
        // With rootParentId "R" and parentFavoriteId "P", atRoot true sends "R" and false sends
        // "P". On success with atRoot true, onFavoriteAdded gets a new item: the server's folder
        // id, the name and parent "R". With atRoot false, onChildrenLoaded(true, name, "P", newId,
        // …) is called instead.
        final String parentId = atRoot ? rootParentId : parentFavoriteId;
        CatalogAddRequestApi api = new CatalogAddRequestApi();
        api.setFavoriteName(name);
        api.setParentId(parentId);
        BelvilorApi.getInstance().addCatalog(view, api, new ApiCallback<CatalogAddResponse>() {
            @Override
            public void onSucceed(CatalogAddResponse result) {
                // Checked once, before either success branch.
                if (listener == null || view == null) {
                    return;
                }
                if (!isOk(result)) {
                    // A failure reports through onChildrenLoaded with parentFavoriteId and a null
                    // folder id, even for a root add.
                    listener.onChildrenLoaded(false, name, parentFavoriteId, null, code(result), desc(result));
                } else if (atRoot) {
                    FavoriteInfoResponse item = new FavoriteInfoResponse();
                    item.setFavoriteId(result.getFavoriteId());
                    item.setFavoriteName(name);
                    item.setParentId(parentId);
                    listener.onFavoriteAdded(item);
                } else {
                    listener.onChildrenLoaded(true, name, parentFavoriteId, result.getFavoriteId(), code(result),
                            desc(result));
                }
            }

            @Override
            public void onFail(Exception e) {
                if (listener != null && view != null) {
                    listener.onChildrenLoaded(false, name, parentFavoriteId, null, "-1", e.getMessage());
                }
            }
        });
    }

    /**
     * Shared success test: the body must be present and report success.
     */
    private static boolean isOk(BaseBean bean) {
        return bean != null && bean.isSuccess();
    }

    /**
     * "-1" for a missing body matches the onFail code.
     */
    private static String code(BaseBean bean) {
        return bean == null ? "-1" : bean.getResultCode();
    }

    /**
     * An empty text for a missing body; onFail passes the exception message instead.
     */
    private static String desc(BaseBean bean) {
        return bean == null ? "" : bean.getResultDesc();
    }
}
