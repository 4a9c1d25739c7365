/*
 * Carries one POI detail or one event detail across a Binder, where either may be null. Proxy
 * writes the interface token, then a 1 followed by the entity's own parcel form, or a lone 0 for
 * null, and transacts under the method's code. Stub checks the token, reads that marker, rebuilds
 * the entity only after a 1, and calls the matching method. asInterface returns the Stub itself
 * within one process and a Proxy around any other binder. The marker and payload order must stay
 * the same on both sides.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;

/**
 * Receives the detail of one POI or event; null when none was found.
 */
public interface IDetailsItemListener extends IInterface {

	/**
	 * Detail of a POI, or null.
	 */
	void onPoiDetailItem(ActionObjectEntity item) throws RemoteException;

	/**
	 * Detail of an event, or null.
	 */
	void onEventDetailItem(EventActionEntity item) throws RemoteException;

	/**
	 * Binder-side base; incoming calls are unpacked in onTransact.
	 */
	abstract class Stub extends Binder implements IDetailsItemListener {
		private static final String DESCRIPTOR = "jp.selvedex.mbg.appradio.Bentobox.Map.service.IDetailsItemListener";

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION, and both ends must agree on
		 * them.
		 */
		static final int TRANSACTION_onPoiDetailItem = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onEventDetailItem = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			// Registers this object under DESCRIPTOR for queryLocalInterface in asInterface.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IDetailsItemListener interface, generating a proxy if needed.
		 */
		public static IDetailsItemListener asInterface(IBinder obj) {
			// A null binder yields null rather than a Proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local object is used directly and no parcelling takes place.
			if (((iin != null) && (iin instanceof IDetailsItemListener))) {
				return ((IDetailsItemListener) iin);
			}
			return (new IDetailsItemListener.Stub.Proxy(obj));
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Replies to the framework's descriptor query.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return (true);
				}
				case TRANSACTION_onPoiDetailItem: {
					// Rejects a call whose token names another interface before reading the
					// marker.
					data.enforceInterface(DESCRIPTOR);
					// The marker decides the value: 0 gives null, and any other value means an
					// ActionObjectEntity follows.
					ActionObjectEntity item = (0 != data.readInt()) ? ActionObjectEntity.CREATOR.createFromParcel(data) : null;
					this.onPoiDetailItem(item);
					reply.writeNoException();
					return (true);
				}
				case TRANSACTION_onEventDetailItem: {
					data.enforceInterface(DESCRIPTOR);
					// Same marker rule, but the entity is rebuilt with EventActionEntity.CREATOR.
					EventActionEntity item = (0 != data.readInt()) ? EventActionEntity.CREATOR.createFromParcel(data) : null;
					this.onEventDetailItem(item);
					reply.writeNoException();
					return (true);
				}
			}
			// Unknown codes go to Binder's default handling.
			return (super.onTransact(code, data, reply, flags));
		}

		@Override
		public IBinder asBinder() {
			return (this);
		}

		private static class Proxy implements IDetailsItemListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return (mRemote);
			}

			@Override
			public void onPoiDetailItem(ActionObjectEntity item) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes 1 and then the entity, or a lone 0 for null, matching the marker read
					// in onTransact.
					if (item != null) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 make the call synchronous; it returns once the receiver's onTransact
					// has finished.
					mRemote.transact(Stub.TRANSACTION_onPoiDetailItem, _data, _reply, 0);
					// Rethrows here any exception the receiver reported.
					_reply.readException();
				} finally {
					// Both Parcels are recycled in finally, whatever the outcome.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onEventDetailItem(EventActionEntity item) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same marker encoding as onPoiDetailItem, with the event code.
					if (item != null) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onEventDetailItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
