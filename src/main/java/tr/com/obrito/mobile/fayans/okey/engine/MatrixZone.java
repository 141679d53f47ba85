/*
 * Holds the items that share one colour and value cell of a Matrix. removeItem drops the first
 * equal item and returns how many remain, and Matrix clears the cell when that count reaches 0.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatrixZone implements Serializable{
	private List <MatrixItem> zone;

	public MatrixZone(){
		this.zone=new ArrayList<MatrixItem>();
	}
	
	public void setZone(List <MatrixItem> zone) {
		this.zone = zone;
	}


	public List <MatrixItem> getZone() {
		return zone;
	}
	
	public void addItem(MatrixItem item){
		this.zone.add(item);
	}
	
	public int removeItem(MatrixItem matrixItem){
		this.zone.remove(matrixItem);
		return this.zone.size();
	}
	
	public String toString(){
		return Integer.toString(this.zone.size());
		
	}

}
