/*
 * Same binder pattern for a single-method interface: a Proxy sends one string under code
 * FIRST_CALL_TRANSACTION. Stub.onTransact verifies the descriptor, reads the string back and hands
 * it to onInrixUrl as implemented by a Stub subclass. Stub.asInterface returns the local object
 * for same-process binders and a Proxy otherwise.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service時の通信IF
 *
 */
public interface IServiceIconListener extends IInterface {

	/**
	 * 交通情報 URL受け取り
	 *
	 * @param address
	 * @throws RemoteException
	 */
	void onInrixUrl(String address) throws RemoteException;

	abstract class Stub extends Binder implements IServiceIconListener {
		/**
		 * Must match on sender and receiver, since it is the token written by the Proxy and
		 * checked by enforceInterface.
		 */
		private static final String DESCRIPTOR = "jp.selvedex.mbg.appradio.Bentobox.Map.service.IServiceIconListener";

		/* package */
		static final int TRANSACTION_onInrixUrl = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IServiceIconListener interface, generating a proxy if needed.
		 */
		public static IServiceIconListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IServiceIconListener))) {
				return ((IServiceIconListener) iin);
			}
			// A binder from another process is wrapped so that onInrixUrl is marshalled through
			// transact.
			return (new IServiceIconListener.Stub.Proxy(obj));
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {

				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return (true);
				}
				case TRANSACTION_onInrixUrl: {
					// Token first, then the single string, mirroring the Proxy's write order; a
					// different token makes enforceInterface throw SecurityException.
					data.enforceInterface(DESCRIPTOR);
					String address = data.readString();
					this.onInrixUrl(address);
					reply.writeNoException();
					return (true);
				}
			}
			return (super.onTransact(code, data, reply, flags));
		}

		@Override
		public IBinder asBinder() {
			return (this);
		}

		private static class Proxy implements IServiceIconListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return (mRemote);
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * 交通情報 URL受け取り
			 *
			 * @param address
			 * @throws RemoteException
			 */
			@Override
			public void onInrixUrl(String address) throws RemoteException {
				// Both parcels are recycled in finally, even if the transaction fails.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(address);
					// Blocking call (flags 0); readException then rethrows any exception the
					// receiver recorded.
					mRemote.transact(Stub.TRANSACTION_onInrixUrl, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
