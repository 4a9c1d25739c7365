package jp.selvedex.mbg.appradio.Bentobox.Common.callback;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * <p>
 * データ伝達用Callbak
 * </p>
 */
public interface LocationCallback {
    <T> LatLng getCurrentPoint(Class<T> mapCompanyClazz);
    <T> LatLng getGoalPoint(Class<T> mapCompanyClazz);
    <T> Location getCurrentGps(Class<T> mapCompanyClazz);
    <T> CameraPosition getCurrentCamera(Class<T> mapCompanyClazz);
    <T> CameraPosition getMyCamera(Class<T> mapCompanyClazz);
}
