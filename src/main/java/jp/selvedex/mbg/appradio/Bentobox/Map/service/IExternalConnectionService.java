/*
 * Defines a cross-process contract over Android Binder for map requests about POIs, events, search
 * lists and a service icon, plus registration of listener objects that receive results. Stub is
 * the receiving side: it unpacks each incoming Parcel by transaction code and calls the matching
 * abstract method on the implementing object. Proxy is the calling side: it writes the interface
 * token and the arguments into a Parcel in a fixed order and sends it through the remote IBinder.
 * asInterface picks between the two, so callers in the same process reach the implementation
 * directly. Both sides must agree on every code number and on the order of fields inside each
 * Parcel.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;

/**
 * When a method is called through the Proxy it crosses a process boundary and may throw
 * RemoteException. The register and unregister methods are sent one-way, so their caller never
 * sees an exception thrown by the receiver's implementation. Every request method waits for the
 * receiver's reply status.
 */
public interface IExternalConnectionService extends IInterface {
   /**
    * Each listener is itself a Binder interface, so it can be sent to another process as a binder
    * and called back from there later.
    */
   void registerAutoSearchItemCallback(IAutoSearchItemListener listener) throws RemoteException;

   void registerDetailsItemCallback(IDetailsItemListener listener) throws RemoteException;

   void registerEventItemListCallback(IEventItemListener listener) throws RemoteException;

   void registerPoiItemListCallback(IPoiItemListener listener) throws RemoteException;

   void registerServiceIconCallback(IServiceIconListener listener) throws RemoteException;

   void requestEventDetails(EventDetailsRequestItem item) throws RemoteException;

   void requestEventFlowCategoryList() throws RemoteException;

   /**
    * The item and the text travel as separate fields, and either may be null; the same pairing is
    * used by requestPoiSearchList and requestSearchList.
    */
   void requestEventFlowSerchList(EventFlowSearchListRequestItem item, String text) throws RemoteException;

   void requestPoiDetails(PoiDetailsRequestItem item) throws RemoteException;

   void requestPoiList(PoiListRequestItem item) throws RemoteException;

   void requestPoiSearchList(PoiSearchListRequestItem item, String text) throws RemoteException;

   /**
    * Two plain strings with no item wrapper; their order on the wire follows the parameter order.
    */
   void requestPoiSubList(String first, String second) throws RemoteException;

   void requestSearchList(PoiSearchListRequestItem item, String text) throws RemoteException;

   void requestServiceIcon() throws RemoteException;

   void unregisterAutoSearchItemCallback(IAutoSearchItemListener listener) throws RemoteException;

   void unregisterDetailsItemCallback(IDetailsItemListener listener) throws RemoteException;

   void unregisterEventItemListCallback(IEventItemListener listener) throws RemoteException;

   void unregisterPoiItemListCallback(IPoiItemListener listener) throws RemoteException;

   void unregisterServiceIconCallback(IServiceIconListener listener) throws RemoteException;

   /**
    * Receiving-side base class: an implementation extends it and fills in the abstract methods.
    * The object is itself an IBinder, so it can be handed to callers in any process.
    */
   public abstract static class Stub extends Binder implements IExternalConnectionService {
      /**
       * Interface token that every incoming call is checked against, and the key for
       * queryLocalInterface. The same text is repeated as literals throughout this type, so all
       * copies have to change together on both sides.
       */
      private static final String DESCRIPTOR = "jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService";
      /**
       * Fixed per-method transaction codes, running from 1 to 19. The switch in onTransact and
       * each Proxy method carry these numbers as literals, and the two must agree for a call to
       * reach the right method.
       */
      static final int TRANSACTION_registerAutoSearchItemCallback = 9;
      static final int TRANSACTION_registerDetailsItemCallback = 5;
      static final int TRANSACTION_registerEventItemListCallback = 3;
      static final int TRANSACTION_registerPoiItemListCallback = 1;
      static final int TRANSACTION_registerServiceIconCallback = 7;
      static final int TRANSACTION_requestEventDetails = 18;
      static final int TRANSACTION_requestEventFlowCategoryList = 16;
      static final int TRANSACTION_requestEventFlowSerchList = 17;
      static final int TRANSACTION_requestPoiDetails = 14;
      static final int TRANSACTION_requestPoiList = 11;
      static final int TRANSACTION_requestPoiSearchList = 13;
      static final int TRANSACTION_requestPoiSubList = 12;
      static final int TRANSACTION_requestSearchList = 15;
      static final int TRANSACTION_requestServiceIcon = 19;
      static final int TRANSACTION_unregisterAutoSearchItemCallback = 10;
      static final int TRANSACTION_unregisterDetailsItemCallback = 6;
      static final int TRANSACTION_unregisterEventItemListCallback = 4;
      static final int TRANSACTION_unregisterPoiItemListCallback = 2;
      static final int TRANSACTION_unregisterServiceIconCallback = 8;

      /**
       * attachInterface stores this object under the descriptor. A later queryLocalInterface with
       * the same descriptor in this process then returns this object instead of null.
       */
      public Stub() {
         this.attachInterface(this, "jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
      }

      /**
       * Turns a raw IBinder into this interface, and null in gives null out. If the binder lives
       * in this process and already implements the interface, it is returned as-is, so calls are
       * plain method calls. Otherwise a Proxy wraps it and every call goes through transact.
       */
      public static IExternalConnectionService asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            // The instanceof test covers a local object that was attached under this descriptor
            // but does not implement IExternalConnectionService. Such a binder is wrapped in a
            // Proxy as well.
            return localInterface != null && localInterface instanceof IExternalConnectionService?(IExternalConnectionService)localInterface:new IExternalConnectionService.Stub.Proxy(binder);
         }
      }

      /**
       * A Stub is its own Binder, so it returns itself.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Dispatches one incoming call by its code and returns true for every code it handles. Codes
       * 1 to 10 write nothing into reply, matching the one-way sends from the Proxy. Codes 11 to
       * 19 write a no-exception status after the implementation returns, and the waiting Proxy
       * reads that status.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            // Reads and checks the token the Proxy wrote first. A Parcel built for a different
            // descriptor makes this throw before any argument is read.
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            // The listener arrives as a binder, and asInterface turns it back into a listener. A
            // binder sent as null becomes null, and a binder from another process becomes a
            // listener proxy.
            this.registerPoiItemListCallback(IPoiItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 2:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.unregisterPoiItemListCallback(IPoiItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 3:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.registerEventItemListCallback(IEventItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 4:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.unregisterEventItemListCallback(IEventItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 5:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.registerDetailsItemCallback(IDetailsItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 6:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.unregisterDetailsItemCallback(IDetailsItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 7:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.registerServiceIconCallback(IServiceIconListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 8:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.unregisterServiceIconCallback(IServiceIconListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 9:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.registerAutoSearchItemCallback(IAutoSearchItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 10:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.unregisterAutoSearchItemCallback(IAutoSearchItemListener.Stub.asInterface(data.readStrongBinder()));
            return true;
         case 11:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            PoiListRequestItem poiListItem;
            // Reads the presence marker written by the Proxy. A value of 0 means the caller passed
            // null; any other value means an item follows, and its CREATOR rebuilds it from the
            // next bytes.
            if(data.readInt() != 0) {
               poiListItem = PoiListRequestItem.CREATOR.createFromParcel(data);
            } else {
               poiListItem = null;
            }

            this.requestPoiList(poiListItem);
            // Runs only after requestPoiList returns normally; the calling Proxy reads this status
            // with readException.
            reply.writeNoException();
            return true;
         case 12:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            // Java evaluates arguments left to right, so the first readString fills the first
            // parameter. This matches the order in which Proxy.requestPoiSubList writes the
            // strings.
            this.requestPoiSubList(data.readString(), data.readString());
            reply.writeNoException();
            return true;
         case 13:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            PoiSearchListRequestItem poiSearchItem;
            if(data.readInt() != 0) {
               poiSearchItem = PoiSearchListRequestItem.CREATOR.createFromParcel(data);
            } else {
               poiSearchItem = null;
            }

            // The item, or its null marker, is read before the text because the Proxy writes the
            // item first. Reading in the other order would mix up the two fields.
            this.requestPoiSearchList(poiSearchItem, data.readString());
            reply.writeNoException();
            return true;
         case 14:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            PoiDetailsRequestItem poiDetailsItem;
            if(data.readInt() != 0) {
               poiDetailsItem = PoiDetailsRequestItem.CREATOR.createFromParcel(data);
            } else {
               poiDetailsItem = null;
            }

            this.requestPoiDetails(poiDetailsItem);
            reply.writeNoException();
            return true;
         case 15:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            PoiSearchListRequestItem searchItem;
            if(data.readInt() != 0) {
               searchItem = PoiSearchListRequestItem.CREATOR.createFromParcel(data);
            } else {
               searchItem = null;
            }

            // Uses the same argument layout as code 13 and decodes it the same way. It is handed
            // to requestSearchList instead, so the two codes reach different implementation
            // methods.
            this.requestSearchList(searchItem, data.readString());
            reply.writeNoException();
            return true;
         case 16:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.requestEventFlowCategoryList();
            reply.writeNoException();
            return true;
         case 17:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            EventFlowSearchListRequestItem eventSearchItem;
            if(data.readInt() != 0) {
               eventSearchItem = EventFlowSearchListRequestItem.CREATOR.createFromParcel(data);
            } else {
               eventSearchItem = null;
            }

            this.requestEventFlowSerchList(eventSearchItem, data.readString());
            reply.writeNoException();
            return true;
         case 18:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            EventDetailsRequestItem eventDetailsItem;
            if(data.readInt() != 0) {
               eventDetailsItem = EventDetailsRequestItem.CREATOR.createFromParcel(data);
            } else {
               eventDetailsItem = null;
            }

            this.requestEventDetails(eventDetailsItem);
            reply.writeNoException();
            return true;
         case 19:
            data.enforceInterface("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            this.requestServiceIcon();
            reply.writeNoException();
            return true;
         // Answers a descriptor query by writing the descriptor string into reply. Unlike the
         // other cases, it does not call enforceInterface and reads nothing from data.
         case 1598968902:
            reply.writeString("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
            return true;
         default:
            // Any code not listed above goes to Binder's own handling, and its result is returned
            // unchanged.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IExternalConnectionService {
         /**
          * The binder given to asInterface; every call from this Proxy goes through its transact.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the wrapped remote binder, not this object. Passing a Proxy on to another call
          * therefore sends the service's own binder.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * The same descriptor string that Stub enforces on the receiving side.
          */
         public String getInterfaceDescriptor() {
            return "jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService";
         }

         /**
          * One-way registration with code 9. A null listener is sent as a null binder, which the
          * receiver turns back into null.
          */
         public void registerAutoSearchItemCallback(IAutoSearchItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               // The token must be written first, because the receiver's enforceInterface reads it
               // before any argument.
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               // Flag 1 with a null reply Parcel makes this a one-way call. transact returns
               // without waiting for the receiver to run registerAutoSearchItemCallback, and no
               // status comes back.
               this.mRemote.transact(9, data, null, 1);
            } finally {
               // Recycling in finally returns the Parcel to the pool even when transact throws.
               data.recycle();
            }

         }

         public void registerDetailsItemCallback(IDetailsItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(5, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         public void registerEventItemListCallback(IEventItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(3, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         public void registerPoiItemListCallback(IPoiItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(1, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         public void registerServiceIconCallback(IServiceIconListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(7, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Two-way call with code 18: it blocks until the receiver has run requestEventDetails and
          * written its reply status.
          */
         public void requestEventDetails(EventDetailsRequestItem item) throws RemoteException {
            Parcel data = Parcel.obtain();
            // A separate reply Parcel is needed because this call waits for a status from the
            // receiver.
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               // Writes 1 followed by the item's fields, or just 0 for null. The receiver reads
               // this int to decide whether to rebuild an item or pass null.
               if(item != null) {
                  data.writeInt(1);
                  item.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Flags 0 makes transact wait until the receiver finishes and fills reply.
               this.mRemote.transact(18, data, reply, 0);
               // Rethrows an exception the receiver recorded in reply. After a no-exception status
               // it returns quietly.
               reply.readException();
            } finally {
               // Both Parcels are returned to the pool in finally, even when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Sends only the interface token with code 16, since there are no arguments. The receiver
          * runs requestEventFlowCategoryList.
          */
         public void requestEventFlowCategoryList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               this.mRemote.transact(16, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * The Parcel layout is token, presence marker, optional item, then text. The receiver for
          * code 17 reads the fields back in this same order.
          */
         public void requestEventFlowSerchList(EventFlowSearchListRequestItem item, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               if(item != null) {
                  data.writeInt(1);
                  item.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // A null text is written as a null string, and readString on the receiving side
               // returns null.
               data.writeString(text);
               this.mRemote.transact(17, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Same marker-and-item layout as requestEventDetails, but sent with code 14 so it reaches
          * requestPoiDetails.
          */
         public void requestPoiDetails(PoiDetailsRequestItem item) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               if(item != null) {
                  data.writeInt(1);
                  item.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.mRemote.transact(14, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Same marker-and-item layout, sent with code 11. The receiver rebuilds the item through
          * PoiListRequestItem.CREATOR.
          */
         public void requestPoiList(PoiListRequestItem item) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               if(item != null) {
                  data.writeInt(1);
                  item.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.mRemote.transact(11, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Token, marker, optional item and then text, sent with code 13. Moving the writeString
          * before the item would break the receiver's read order.
          */
         public void requestPoiSearchList(PoiSearchListRequestItem item, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               if(item != null) {
                  data.writeInt(1);
                  item.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(text);
               this.mRemote.transact(13, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Writes the two strings in parameter order. The receiver for code 12 reads them back in
          * the same order, and either may be null.
          */
         public void requestPoiSubList(String first, String second) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               data.writeString(first);
               data.writeString(second);
               this.mRemote.transact(12, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Writes exactly the same layout as requestPoiSearchList. Only the code differs: 15 sends
          * it to requestSearchList on the receiver.
          */
         public void requestSearchList(PoiSearchListRequestItem item, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               if(item != null) {
                  data.writeInt(1);
                  item.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(text);
               this.mRemote.transact(15, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Like requestEventFlowCategoryList, it carries only the token; it uses code 19 and waits
          * for the reply status.
          */
         public void requestServiceIcon() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               this.mRemote.transact(19, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * One-way unregister with code 10. A null listener is sent as a null binder.
          */
         public void unregisterAutoSearchItemCallback(IAutoSearchItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               // As with the register calls, there is no reply Parcel and the flag is 1. Any
               // failure inside the receiver's unregister method is therefore not reported back
               // here.
               this.mRemote.transact(10, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way unregister with code 6, the counterpart of registerDetailsItemCallback's code
          * 5.
          */
         public void unregisterDetailsItemCallback(IDetailsItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(6, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way unregister with code 4, the counterpart of registerEventItemListCallback's code
          * 3.
          */
         public void unregisterEventItemListCallback(IEventItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(4, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way unregister with code 2, the counterpart of registerPoiItemListCallback's code
          * 1.
          */
         public void unregisterPoiItemListCallback(IPoiItemListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               this.mRemote.transact(2, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way unregister with code 8, the counterpart of registerServiceIconCallback's code
          * 7.
          */
         public void unregisterServiceIconCallback(IServiceIconListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService");
               IBinder binder;
               if(listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               // Returns once the Parcel is handed to Binder; whether the receiver actually
               // removed the listener is not confirmed to this caller.
               this.mRemote.transact(8, data, null, 1);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
