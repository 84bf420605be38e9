/*
 * Downloads one image with a blocking GET on JSONfunctions.URL plus the given path and decodes the
 * body into a Bitmap. A null or empty path, or an IOException during the request, yields the
 * no_image drawable instead. The call waits on the network, so it belongs off the UI thread, which
 * Android requires for network access.
 */
package Web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torvirex.replica.replica.R;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {
		
	public static Bitmap loadImage(String url, Context context){
		Bitmap bitmap = null;
		if((url!=null) && !(url.isEmpty())){
			Log.e("Imagen", JSONfunctions.URL+url);
            HttpClient httpClient = null;
            try
            {
                httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(JSONfunctions.URL+url);
     
                HttpResponse response = httpClient.execute(request);
     
                HttpEntity entity = response.getEntity();
                // The status code is not checked. decodeStream returns null for a body that is not
                // an image, and the caller then gets null rather than no_image.
                if (entity != null) {
                    bitmap = BitmapFactory.decodeStream(entity.getContent());
                }
                
            }
            catch (IOException ex)
            {
               Log.e("HTTP", "Error en el request");
               bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image);
               //Error al cargar imagen, usar una por defecto
            }
            finally
            {
                // Closes the connection and the image stream.
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
		}else{
			//Url nula o vacia, usar una imagen por defecto
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image);
		}
		return bitmap;	
	}

}
