/*
 * Carries event categories and event search results across a Binder. Proxy writes the interface
 * token, the typed list and, for search results, the cache name, then transacts under that
 * method's code. Stub checks the token and reads the values back in exactly that order before
 * calling the matching method. asInterface returns the Stub itself in the same process and a Proxy
 * around any other binder. Adding or reordering a value means changing both the Proxy's writes and
 * the Stub's reads together.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.WcitiesActionEntity;

/**
 * Receives the event categories and the event search results.
 */
public interface IEventItemListener extends IInterface {

	/**
	 * Event categories.
	 */
	void onEventFlowCategoryItems(List<WcitiesActionEntity> items) throws RemoteException;

	/**
	 * Events found, with the name of the cache they belong to.
	 */
	void onEventFlowSerchItems(List<EventActionEntity> items, String cacheName) throws RemoteException;

	/**
	 * Binder-side base; incoming calls are unpacked in onTransact.
	 */
	abstract class Stub extends Binder implements IEventItemListener {
		private static final String DESCRIPTOR = "jp.selvedex.mbg.appradio.Bentobox.Map.service.IEventItemListener";

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION, and both ends must use the
		 * same values.
		 */
		static final int TRANSACTION_onEventFlowCategoryItems = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onEventFlowSerchItems = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			// Registers under DESCRIPTOR so asInterface can find this object locally.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IEventItemListener interface, generating a proxy if needed.
		 */
		public static IEventItemListener asInterface(IBinder obj) {
			// A null binder returns null, not a Proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A same-process object is returned as is and no Parcel is used.
			if (((iin != null) && (iin instanceof IEventItemListener))) {
				return ((IEventItemListener) iin);
			}
			return (new IEventItemListener.Stub.Proxy(obj));
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's descriptor query.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return (true);
				}
				case TRANSACTION_onEventFlowCategoryItems: {
					// Stops calls whose token names another interface before the list is read.
					data.enforceInterface(DESCRIPTOR);
					// A null list sent by the Proxy is rebuilt as null.
					List<WcitiesActionEntity> items = data.createTypedArrayList(WcitiesActionEntity.CREATOR);
					this.onEventFlowCategoryItems(items);
					reply.writeNoException();
					return (true);
				}
				case TRANSACTION_onEventFlowSerchItems: {
					data.enforceInterface(DESCRIPTOR);
					List<EventActionEntity> items = data.createTypedArrayList(EventActionEntity.CREATOR);
					// The cache name is read after the list because the Proxy writes it second;
					// swapping the two reads would misparse the payload.
					String cacheName = data.readString();
					this.onEventFlowSerchItems(items, cacheName);
					reply.writeNoException();
					return (true);
				}
			}
			// Any other code goes to Binder's default handling.
			return (super.onTransact(code, data, reply, flags));
		}

		@Override
		public IBinder asBinder() {
			return (this);
		}

		private static class Proxy implements IEventItemListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return (mRemote);
			}

			@Override
			public void onEventFlowCategoryItems(List<WcitiesActionEntity> items) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(items);
					// Flags 0 make the call synchronous, waiting for the receiver to finish.
					mRemote.transact(Stub.TRANSACTION_onEventFlowCategoryItems, _data, _reply, 0);
					// Rethrows any exception the receiver reported in the reply.
					_reply.readException();
				} finally {
					// Recycling in finally returns both Parcels to the pool even when the call
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onEventFlowSerchItems(List<EventActionEntity> items, String cacheName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(items);
					// The list goes first and the name second, matching the read order in
					// onTransact.
					_data.writeString(cacheName);
					mRemote.transact(Stub.TRANSACTION_onEventFlowSerchItems, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
