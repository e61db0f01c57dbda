/*
 * Keeps two strings in the record store "rms12", which is opened or created on construction.
 * saveRecord writes one UTF string over an existing record. On an empty store it first adds the
 * default firstValue and secondValue as records 1 and 2. loadRecords reads records 1 and 2 back
 * into those fields, or restores the defaults when the store is empty. Every failure is rethrown
 * unchecked through rethrow.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData 
{
	private RecordStore store;
	String firstValue="5";
	String secondValue="1";
	
	public SaveData()
	{
		try{
			store = RecordStore.openRecordStore("rms12", true);
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	/**
	 * Value overwrites record id. With no records yet, the defaults are first added as records 1
	 * and 2.
	 */
	public final void saveRecord(String value,int id)
	{
		try{
			// Record ids start at 1, so a next id above 1 means at least one record has been
			// added.
			if(store.getNextRecordID()>1)
			{	
				
				System.out.println("third");
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(byteStream);
				dos.writeUTF(value);
				dos.flush();
				byte[] record = byteStream.toByteArray();
	
				// id must name an existing record, such as 1 or 2.
				store.setRecord(id,record, 0, record.length);
				dos.close();
				byteStream.close();
				return;
			}

			System.out.println("adding.................");
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteStream);
			dos.writeUTF(firstValue);
			dos.flush();
			byte[] record1 = byteStream.toByteArray();
			store.addRecord(record1, 0, record1.length);
			dos.close();
			byteStream.close();
		
			ByteArrayOutputStream byteStream1 = new ByteArrayOutputStream();
			DataOutputStream dos1 = new DataOutputStream(byteStream1);
			dos1.writeUTF(secondValue);
			dos1.flush();
			byte[] record2 = byteStream1.toByteArray();
			store.addRecord(record2, 0, record2.length);
			dos1.close();
			byteStream1.close();
			// The store now reports next id 3, so this call takes the overwrite branch and
			// recursion stops after one level.
			saveRecord(value, id);
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	public final void loadRecords()
	{
		try
		{
			if(store.getNextRecordID()>1)
			{
				System.out.println("record ID..............."+store.getNextRecordID());
				
				// Assumes ids 1 up to the last are all present. Record 3 is read and discarded,
				// and later records are opened but not read.
				for (int i = 1; i < (store.getNextRecordID()); i++) 
				{	 	
				
					System.out.println("Exceptionn...................");
					ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(i));
					DataInputStream dis = new DataInputStream(stream);
					if(i==1){
						 firstValue=dis.readUTF();			
	
					}
	
					if(i==2){
						secondValue=dis.readUTF();
					}
					if(i==3){
						dis.readUTF();
					}
								
				}				
			}	
			else{
				
				firstValue  ="5";
				secondValue ="1";
				
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
				
	}
	
	/** Rethrows any throwable without having to declare it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is erased, so the cast passes the throwable through unchanged. Callers write throw
		// rethrow(t) so the compiler sees the method end.
		throw (T) thrown;
	}
}
