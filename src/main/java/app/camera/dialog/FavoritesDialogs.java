/*
 * Shows a favorites list in a dialog so that the camera given to the constructor can be added to a
 * favorite folder. The constructor finds the FavoritesListView, hooks a FavoriteListener and a
 * show listener to it, and passes it the root parent id. Each time the dialog is shown, the list
 * either reloads the favorites or refreshes names, depending on its view type. Confirming asks the
 * list to collect the camera, and the result is toasted, closes the dialog on success and is
 * passed on to the FavoritesCallback.
 */
package app.camera.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.view.MessageView;
import com.belvilor.basemodule.base.view.ToastHelper;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.view.recyclerView.FavoritesListView;

import app.camera.R;

public class FavoritesDialogs {

    public static class FavoritesDialog extends BaseDialog.Builder<FavoritesDialog> implements MessageView {

        /**
         * The id collected when the list reports a confirm click.
         */
        private String cameraId;
        private String rootParentId;
        private FavoritesListView favoritesList;
        private FavoritesDialog.FavoritesCallback callback;

        public FavoritesDialog(Activity activity, String cameraId, String parentId) {
            super(activity);

            this.cameraId = cameraId;
            this.rootParentId = parentId;

            setContentView(R.layout.dialog_favorites_layout);

            // initList must run before initData, because initData uses the favoritesList that
            // initList finds.
            initList();
            initListener();
            initData();
        }

        private void initData() {
            favoritesList.setRootParentId(rootParentId);
        }

        private void initListener() {
            setOnClickListener(R.id.btn_hide, new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    dismiss();
                }
            });
        }

        private void initList() {
            favoritesList = (FavoritesListView) findViewById(R.id.view_favorite_layout);
            favoritesList.setOnFavoriteCallback(new FavoriteListener());

            addOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(BaseDialog dialog) {
                    // Runs on every show, so reopening the dialog reloads the root list; any other
                    // level instead gets updateFavoriteName with two empty strings.
                    if (favoritesList != null) {
                        // view type 0 is the root favorites level
                        if (favoritesList.getViewType() == 0) {
                            favoritesList.getFavoritesList();
                        } else {
                            favoritesList.updateFavoriteName("", "");
                        }
                    }
                }
            });
        }

        /**
         * refreshList and filterList only pass the request on to the list view, and they do
         * nothing if the view was not found.
         */
        public void refreshList() {
            if (favoritesList != null) {
                favoritesList.refreshFavorites();
            }
        }

        public void filterList(@NonNull String s) {
            if (favoritesList != null) {
                favoritesList.loadChildren(s);
            }
        }

        /**
         * Without a callback, results are still toasted and success still dismisses the dialog,
         * but no one else is told.
         */
        public void setCallback(FavoritesDialog.FavoritesCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showMessage(Object text) {
            ToastHelper.showToastObject(this, text);
        }

        @Override
        public void showText(CharSequence text) {
            ToastHelper.showToast(this, text);
        }

        @Override
        public void showTextRes(@StringRes int resId) {
            ToastHelper.showToastRes(this, resId);
        }

        // ############################################### 内部类 ##################################################

        public interface FavoritesCallback {
            void onCollectResult(boolean success, String collectionID, String filterType);

            void onClosed();
        }

        public class FavoriteListener implements FavoritesListView.OnFavoriteCallback {

            @Override
            public void onFavoriteSelected(@NonNull String currentId, FavoriteCameraInfoResponse info) {
            }

            @Override
            public void onCameraSelected(@NonNull String cameraId, int type) {
            }

            @Override
            public void onAddClick() {
                // The add click only notifies the callback through onClosed; the dialog itself
                // stays open.
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onConfirmClick() {
                // Collects the camera id given to the constructor; the list reports back through
                // onCollectResult below.
                if (favoritesList != null) {
                    favoritesList.setCollectCamera(cameraId);
                }
            }

            @Override
            public void onCollectResult(boolean success, String collectionID, String filterType) {
                // Success toasts and dismisses the dialog. Failure keeps it open and builds the
                // message from the error-code label, collectionID, the reason label and
                // filterType. The callback is told in both cases.
                if (success) {
                    showTextRes(R.string.module_collect_success);
                    dismiss();
                } else {
                    showText(getResources().getString(R.string.error_code) + collectionID + getResources().getString(R.string.wrong_reason) + filterType);
                }

                if (callback != null) {
                    callback.onCollectResult(success, collectionID, filterType);
                }
            }
        }
    }
}
