/*
 * Defines a binder callback that sends a list of ActionObjectEntity results plus one string for
 * three kinds of result delivery, along with the Stub/Proxy pair that carries those calls between
 * processes. A sender holding a remote IBinder gets a Proxy from Stub.asInterface. Each Proxy
 * method writes the interface token, the typed list and the string into a Parcel, then calls
 * transact with a fixed code. On the receiving side, Stub.onTransact matches the code, checks the
 * token, reads the list and string back in the same order, and calls the matching abstract method
 * that a Stub subclass implements.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;

/**
 * Google-MApとの通信及び、RegionTracking検索時の受け取りIF
 *
 */
public interface IPoiItemListener extends IInterface {

	/**
	 * Google-Map受け取り
	 *
	 * @param arrayList ListItem
	 * @param city 都市名
	 * @throws RemoteException
	 */
	void onPoiListItems(List<ActionObjectEntity> arrayList, String city) throws RemoteException;

	/**
	 * POI検索時の受け取り
	 *
	 * @param arrayList ListItem
	 * @param city 都市名
	 * @throws RemoteException
	 */
	void onPoiSearchListItems(List<ActionObjectEntity> arrayList, String city) throws RemoteException;

	/**
	 * 店舗名/住所検索時受け取り
	 *
	 * @param arrayList ListItem
	 * @param city 都市名
	 * @throws RemoteException
	 */
	void onSearchListItems(List<ActionObjectEntity> arrayList, String city) throws RemoteException;

	/**
	 * Subclasses implement the three callbacks, and the instance itself is the Binder that remote
	 * callers transact against; asBinder returns this.
	 */
	abstract class Stub extends Binder implements IPoiItemListener {
		/**
		 * Every Proxy call writes this token and onTransact checks it, so both sides must use the
		 * identical string or enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener";

		/* package */
		static final int TRANSACTION_onPoiListItems = (IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact
		 * share these constants, so renumbering one side alone pairs a call with the wrong method.
		 */
		static final int TRANSACTION_onPoiSearchListItems = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onSearchListItems = (IBinder.FIRST_CALL_TRANSACTION + 2);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			// Registering the descriptor makes queryLocalInterface on this binder return the
			// object itself, which asInterface relies on for same-process callers.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IPoiItemListener interface, generating a proxy if needed.
		 */
		public static jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// This is non-null only when obj is a Binder in this process registered under the same
			// descriptor; calls then go straight to the object without parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener))) {
				return ((jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener) iin);
			}
			// A remote binder is wrapped so that each call is marshalled through transact.
			return (new jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener.Stub.Proxy(obj));
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Replies with the descriptor when the framework asks which interface this binder
				// implements.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return (true);
				}
				case TRANSACTION_onPoiListItems: {
					// Reads happen in the order Proxy writes them: token, typed list, then string.
					// enforceInterface throws SecurityException if the token differs.
					data.enforceInterface(DESCRIPTOR);
					List<ActionObjectEntity> arrayList = data.createTypedArrayList(ActionObjectEntity.CREATOR);
					String city = data.readString();
					this.onPoiListItems(arrayList, city);
					// Writing no exception marks success, so the caller's readException returns
					// without throwing.
					reply.writeNoException();
					return (true);
				}
				case TRANSACTION_onPoiSearchListItems: {
					data.enforceInterface(DESCRIPTOR);
					List<ActionObjectEntity> arrayList = data.createTypedArrayList(ActionObjectEntity.CREATOR);
					// The string is read into a local named text but passed as the city argument;
					// the name has no effect on the value.
					String text = data.readString();
					this.onPoiSearchListItems(arrayList, text);
					reply.writeNoException();
					return (true);
				}
				case TRANSACTION_onSearchListItems: {
					data.enforceInterface(DESCRIPTOR);
					List<ActionObjectEntity> arrayList = data.createTypedArrayList(ActionObjectEntity.CREATOR);
					String text = data.readString();
					this.onSearchListItems(arrayList, text);
					reply.writeNoException();
					return (true);
				}

			}
			// Unknown codes fall back to Binder's default handling.
			return (super.onTransact(code, data, reply, flags));
		}

		@Override
		public IBinder asBinder() {
			return (this);
		}

		/**
		 * Caller-side wrapper whose only state is the remote binder it forwards to.
		 */
		private static class Proxy implements jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return (mRemote);
			}

			public String getInterfaceDescriptor() {
				return (DESCRIPTOR);
			}

			/**
			 * Google-Map受け取り
			 *
			 * @param arrayList ListItem
			 * @param city 都市名
			 * @throws RemoteException
			 */
			@Override
			public void onPoiListItems(List<ActionObjectEntity> arrayList, String city) throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(arrayList);
					_data.writeString(city);
					// Flags 0 make the call synchronous: the caller blocks until the remote
					// onTransact returns and fills _reply.
					mRemote.transact(Stub.TRANSACTION_onPoiListItems, _data, _reply, 0);
					// Rethrows an exception the remote side recorded in the reply; otherwise
					// returns normally.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * POI検索時の受け取り
			 *
			 * @param arrayList ListItem
			 * @param city 都市名
			 * @throws RemoteException
			 */
			@Override
			public void onPoiSearchListItems(List<ActionObjectEntity> arrayList, String city) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(arrayList);
					_data.writeString(city);
					// Same marshalling as onPoiListItems; only the transaction code differs.
					mRemote.transact(Stub.TRANSACTION_onPoiSearchListItems, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * 店舗名/住所検索時受け取り
			 *
			 * @param arrayList ListItem
			 * @param city 都市名
			 * @throws RemoteException
			 */
			@Override
			public void onSearchListItems(List<ActionObjectEntity> arrayList, String city) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(arrayList);
					_data.writeString(city);
					// Same marshalling again, with the third code, which must line up with the
					// third case in onTransact.
					mRemote.transact(Stub.TRANSACTION_onSearchListItems, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
