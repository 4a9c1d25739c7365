/*
 * Carries the automatic search's results across a Binder as two calls. Proxy, on the calling side,
 * writes the interface token and then the list into a Parcel, and sends it under that method's
 * transaction code. Stub, on the receiving side, checks the token, rebuilds the list with the
 * entity's CREATOR and calls the matching method. The code numbers and the order of writes and
 * reads must match on both sides. asInterface returns the Stub itself when caller and receiver
 * share a process, and wraps any other binder in a Proxy.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;

/**
 * Receives the POIs and events found by the automatic search along the way.
 */
public interface IAutoSearchItemListener extends IInterface {

	/**
	 * POIs found by the automatic search.
	 */
	void onAutoSearchPoiItems(List<ActionObjectEntity> items) throws RemoteException;

	/**
	 * Events found by the automatic search.
	 */
	void onAutoSearchEventItems(List<EventActionEntity> items) throws RemoteException;

	/**
	 * Binder-side base; incoming calls are unpacked in onTransact.
	 */
	abstract class Stub extends Binder implements IAutoSearchItemListener {
		private static final String DESCRIPTOR = "jp.selvedex.mbg.appradio.Bentobox.Map.service.IAutoSearchItemListener";

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION. Renumbering breaks calls
		 * between builds that disagree on these values.
		 */
		static final int TRANSACTION_onAutoSearchPoiItems = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onAutoSearchEventItems = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// can find it within the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAutoSearchItemListener interface, generating a proxy if needed.
		 */
		public static IAutoSearchItemListener asInterface(IBinder obj) {
			// A null binder gives a null listener instead of a Proxy around nothing.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local object is used directly, so in-process calls skip parcelling entirely.
			if (((iin != null) && (iin instanceof IAutoSearchItemListener))) {
				return ((IAutoSearchItemListener) iin);
			}
			return (new IAutoSearchItemListener.Stub.Proxy(obj));
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's descriptor query without reading anything from data.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return (true);
				}
				case TRANSACTION_onAutoSearchPoiItems: {
					// Fails the call when the caller's token names a different interface, before
					// any of the payload is read.
					data.enforceInterface(DESCRIPTOR);
					// A null list written by the Proxy comes back as null, not as an empty list.
					List<ActionObjectEntity> items = data.createTypedArrayList(ActionObjectEntity.CREATOR);
					this.onAutoSearchPoiItems(items);
					// Lets the Proxy's readException return normally once the listener method has
					// finished.
					reply.writeNoException();
					return (true);
				}
				case TRANSACTION_onAutoSearchEventItems: {
					data.enforceInterface(DESCRIPTOR);
					List<EventActionEntity> items = data.createTypedArrayList(EventActionEntity.CREATOR);
					this.onAutoSearchEventItems(items);
					reply.writeNoException();
					return (true);
				}
			}
			// Codes not handled above go to Binder's default handling.
			return (super.onTransact(code, data, reply, flags));
		}

		@Override
		public IBinder asBinder() {
			return (this);
		}

		private static class Proxy implements IAutoSearchItemListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return (mRemote);
			}

			@Override
			public void onAutoSearchPoiItems(List<ActionObjectEntity> items) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(items);
					// With flags 0 the call is synchronous: transact waits until the remote
					// onTransact has returned.
					mRemote.transact(Stub.TRANSACTION_onAutoSearchPoiItems, _data, _reply, 0);
					// Rethrows on this side any exception the remote side recorded in the reply.
					_reply.readException();
				} finally {
					// Both Parcels go back to the pool in finally, so they are released even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onAutoSearchEventItems(List<EventActionEntity> items) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(items);
					// Same pattern as the POI call, with the event code; the receiver rebuilds the
					// list with EventActionEntity.CREATOR.
					mRemote.transact(Stub.TRANSACTION_onAutoSearchEventItems, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
