/*
 * Sends the device's closed orders, their items and grades, counter-sale rows, scrap items,
 * unsynced warranties, unsent financial receipts and scrap details to a SOAP server as one JSON
 * string, then flags those rows as sent. onHandleIntent first checks reachability and calls
 * ServicoOK, then calls sendData, which builds the payload through buildDataToSend. It accepts
 * only an exact "OK" reply and then updates the local flags and per-order backups. After every
 * attempt, successful or not, confirmReceivedOrders asks the server order by order whether each
 * order arrived. Progress and errors reach the caller's ResultReceiver as codes 8000 (status),
 * 8001 (done) and 8002 (error).
 */
package com.lorrevio.erp.request;

import app.dao.BalconistaOrderItemDao;
import app.dao.BranchDetailDao;
import app.dao.FinancialReceiptDao;
import app.dao.PedidoItemDao;
import app.dao.PedidoItemSucDao;
import app.dao.TBPEDDao;
import app.dao.WarrantyDao;
import app.dao.WarrantyItemDao;
import app.db.BackupManager;
import app.email.AttachmentSendTask;
import app.util.AppLogger;
import app.util.NetworkUtils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.EnviarPedidosDados;
import com.lorrevio.erp.db.model.TBFIN_REC;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBSUC_DET;
import com.lorrevio.erp.enums.ServerResponse;
import com.lorrevio.erp.enums.StatusGarantia;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.exception.UnzipFileException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IntentService runs each intent on its one worker thread, one after another, so resultReceiver is
 * replaced at the start of each run and never shared between two runs at once.
 */
public class EnviarPedidosService extends IntentService {

	private final String namespace = "http://tempuri.org/";
	private final String actionPrefix = "http://tempuri.org/IService1/";
	private final String sendDataMethod = "EnviarDadosJSON";

	/**
	 * Read once when the service instance is created; every SOAP call in this class goes to this
	 * address.
	 */
	private final String serviceUrl = App.getServiceUrl();

	/**
	 * Comes from the intent's KEY_RECEIVER extra and may be null, in which case sendStatus and
	 * notifyError drop their messages.
	 */
	private ResultReceiver resultReceiver;

	public EnviarPedidosService() {
		super("enviar_pedidos_thread");
	}

	/**
	 * Asks the server's ServicoOK operation whether this device code and seller are accepted, and
	 * maps the plain-text reply to a ServerResponse; network exceptions propagate to
	 * onHandleIntent's catch chain.
	 */
	private ServerResponse checkServiceOk() throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(namespace, "ServicoOK");
		request.addProperty("CodPDA", App.getParametro().getCODPDA());
		request.addProperty("CodVend", App.getSeller().getCODVEND());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Turns on ksoap2's .NET-compatible serialization, which the tempuri.org service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// 180000 ms gives a three-minute connect and read limit; hitting it raises
		// SocketTimeoutException, which onHandleIntent reports with its timeout message.
		HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl,
				180000);
		httpTransport.setReadTimeout(180000);
		httpTransport.call(actionPrefix + "ServicoOK", envelope);

		Object responseObject = envelope.getResponse();

		String serverResponse = ((SoapPrimitive) responseObject).toString();
		AppLogger.logInfo(EnviarPedidosService.class.getSimpleName() + ": checkServiceOk response: " + serverResponse);

		return ServerResponse.fromMessage(serverResponse);
	}

	/**
	 * Never throws, because both the whole loop and each order's request are wrapped in catch
	 * blocks, so it can run after onHandleIntent's try/finally whatever the send's outcome.
	 */
	private void confirmReceivedOrders() {
		AppLogger.logInfo(EnviarPedidosService.class.getSimpleName() + ": Confirmando os pedidos recebidos pelo servidor.");
		AppLogger.logInfo(EnviarPedidosService.class.getSimpleName() + ": SERVICE_URL: " + serviceUrl);

		try {
			List<TBPED> orderList = TBPEDDao.getInstance().queryForAll();

			if (orderList == null || orderList.isEmpty()) {
				return;
			}

			for (TBPED order : orderList) {
				// Orders already confirmed are skipped, so each run queries the server only for
				// orders still pending.
				if (!order.isCONFIRMADO()) {
					// A failure for one order is logged and recorded, and the loop moves on to the
					// next order.
					try {
						SoapObject request = new SoapObject(namespace, "VerificaExistePedido_PDA");
						request.addProperty("sCodVend", App.getSeller().getCODVEND());
						request.addProperty("sCodPda", App.getParametro().getCODPDA());
						request.addProperty("sPedidoID", order.getPEDIDOID());

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE httpTransport = new HttpTransportSE(
								serviceUrl,
								180000);
						httpTransport.setReadTimeout(180000);
						httpTransport.call(actionPrefix + "VerificaExistePedido_PDA", envelope);

						Object responseObject = envelope.getResponse();

						SoapPrimitive response = (SoapPrimitive) responseObject;
						AppLogger.logInfo(EnviarPedidosService.class.getSimpleName() + ": Confirmando recebimento no servidor do pedido " + order.getPEDIDOID() + ". Response: " + response);

						if (response != null) {
							String booleanString = response.toString().trim();
							// Boolean.parseBoolean returns true only for "true" in any letter
							// case, so "True" confirms the order while "1" or any other text
							// leaves it pending for a later run.
							boolean booleanValue = Boolean.parseBoolean(booleanString);

							if (booleanValue) {
								order.setCONFIRMADO(true);
								TBPEDDao.getInstance().update(order);
								// The backup that onHandleIntent creates with backupAsync once an
								// order is sent is removed only after the server reports that it
								// holds the order.
								BackupManager.getInstance().deleteBackup(order);
							}
						}
					} catch (Exception e) {
						AppLogger.logException("Falha ao confirmar recebimento do pedido pelo servidor.", e);
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
			}
		} catch (Exception e) {
			AppLogger.logException("Ao confirmar recebimento dos pedidos pelo servidor.!", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Builds the payload first, then sends the "enviando" status and calls EnviarDadosJSON; it
	 * returns the raw reply text, or null when the envelope carries no response.
	 */
	private String sendData() throws IOException, SQLException,
			XmlPullParserException {
		SoapObject request = new SoapObject(namespace, sendDataMethod);
		request.addProperty("CodPDA", App.getParametro().getCODPDA());
		request.addProperty("CodVend", App.getSeller().getCODVEND());
		// buildDataToSend runs here, before the next status, so the caller sees "montando" and
		// then "enviando".
		request.addProperty("sEnv", buildDataToSend());

		showStatus(R.string.msg_enviando_pedidos);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl,
				180000);
		httpTransport.setReadTimeout(180000);
		httpTransport.call(actionPrefix + sendDataMethod, envelope);

		SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

		if (response != null) {
			return response.toString();
		} else {
			return null;
		}
	}

	/**
	 * Collects rows from each DAO into one EnviarPedidosDados and serializes it with the app's
	 * Gson. Orders use loadAll, while items, scrap items, warranties, financial receipts and scrap
	 * details use their pending or unsent queries.
	 */
	private String buildDataToSend() throws SQLException {
		showStatus(R.string.msg_montando_pacote_pedidos);

		EnviarPedidosDados dataToSend = new EnviarPedidosDados();
		dataToSend.setERPMTSPDAPEDIDO(TBPEDDao.getInstance().loadAll());
		dataToSend.setERPMTSPDAPEDIDOITEM(PedidoItemDao.getInstance().listAllPendingItems());
		dataToSend.setERPMTSPDAPEDIDOITEMGRADE(PedidoItemDao.getInstance().listAllItemGrades());
		dataToSend.setERPMTSPDAPEDIDO_BALCONISTA(BalconistaOrderItemDao.getInstance().findAll());
		dataToSend.setERPMTSPDAPEDIDOITEM_SUCATA(PedidoItemSucDao.getInstance().listAllPendingItems());

		// Customer, route, visit and notice sections are set to empty lists, so the JSON carries
		// them as empty arrays; this service sends none of those records.
		dataToSend.setERPMTSPDACLIENTES(new ArrayList<>());
		dataToSend.setERPMTSPDAROTAS(new ArrayList<>());
		dataToSend.setERPMTSPDACLIENTES_BALCONISTA(new ArrayList<>());
		dataToSend.setERPMTSPDACLIENTESSOCIO(new ArrayList<>());
		dataToSend.setERPMTSPDACLIENTESREFCOM(new ArrayList<>());
		dataToSend.setERPMTSPDACLIENTESFMAPAG(new ArrayList<>());
		dataToSend.setERPMTSPDACLIENTESALTCAMPOS(new ArrayList<>());
		dataToSend.setERPMTSPDARDV(new ArrayList<>());
		dataToSend.setERPMTSPDAAGENDAMENTO(new ArrayList<>());
		dataToSend.setERPMTSPDAAVISONOVO(new ArrayList<>());
		dataToSend.setERPMTSPDAAVISOALT(new ArrayList<>());

        //Garantia
        dataToSend.setERPMTSPDAGARANTIA(WarrantyDao.getInstance().findUnsynced());
        dataToSend.setERPMTSPDAGARANTIA_ITEM(WarrantyItemDao.getInstance().findItemsUnsynced());

        // Financeiro
        dataToSend.setERPMTSPDAFINANCEIRO(FinancialReceiptDao.getInstance().listUnsent());

		//Sucata
		dataToSend.setERPMTSPDASUCATA(BranchDetailDao.getInstance().findUnsent());

		// The shared Gson from App is used, so any adapters or formats registered there also apply
		// to this payload.
		Gson gson = App.getInstance().getGson();

		String dataToSendStr = gson.toJson(dataToSend);

		AppLogger.logInfo(EnviarPedidosService.class.getSimpleName() + ": dataToSend: "+ dataToSendStr);

		return dataToSendStr;
	}

	/**
	 * Always records the exception to Crashlytics and the log. The receiver gets code 8002 with
	 * KEY_ERROR set to the generic prefix plus either the message or, when the message is empty,
	 * e.toString(); for example notifyError(null, new IOException("x")) yields the prefix followed
	 * by "java.io.IOException: x".
	 */
	private void notifyError(String message, Throwable e) {
		FirebaseCrashlytics.getInstance().recordException(e);
		AppLogger.logException(getString(R.string.msg_erro_servico_envio_desconhecido), e);

		if (resultReceiver != null) {
			String errorMessage = TextUtils.isEmpty(message) ? (getString(R.string.msg_erro_servico_envio_desconhecido) + " "
					+ e) : (getString(R.string.msg_erro_servico_envio_desconhecido) + " " + message);
			Bundle resultData = new Bundle();
			resultData.putString("KEY_ERROR",
					errorMessage);
			resultReceiver.send(8002,
					resultData);
		}
	}

	private void showStatus(int messageId) {
		sendStatus(getString(messageId));
	}

	/**
	 * Status updates go out as code 8000 with the text under KEY_STATUS.
	 */
	private void sendStatus(String msg) {
		if (resultReceiver != null) {
			Bundle resultData = new Bundle();
			resultData.putString("KEY_STATUS", msg);
			resultReceiver.send(8000,
					resultData);
		}
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		AppLogger.logInfo("start SendOrdersIntentService");
		this.resultReceiver = arg0.getParcelableExtra("KEY_RECEIVER");

		try {
			showStatus(R.string.msg_verificando_servidor);

			// Reachability is checked first, so an offline device fails at once with a clear
			// message instead of waiting for a SOAP timeout.
			if (!NetworkUtils.isInternetReachable()) {
				throw new SystemException(
						getString(R.string.syst_no_internet_connection));
			}

			ServerResponse serverResponse = checkServiceOk();

            // OK and OK_JSON both lead to the same JSON send; every other reply ends in a
            // SystemException carrying its own message.
            switch (serverResponse) {
                case OK:
                case OK_JSON:
                    // These lists are taken before the send, and only the rows in them are flagged
                    // after a good reply.
                    List<TBPED> orderList = TBPEDDao.getInstance().queryForAll();
                    List<TBGAR> garList = WarrantyDao.getInstance().findNotSynced();
                    List<TBSUC_DET> subDetailList = BranchDetailDao.getInstance().findUnsent();
                    List<TBFIN_REC> financialList = FinancialReceiptDao.getInstance().listUnsent();

                    String serverMessage = sendData();

                    // A null or empty reply is treated as invalid before any text checks run.
                    if (serverMessage == null || TextUtils.isEmpty(serverMessage)) {
                        throw new SystemException(
                                getString(R.string.syst_invalid_server_response));
                    }

                    String errorMsg = "Erro: ";
                    boolean hasErrorMessage = false;
                    boolean hasServerErrorCode = false;

                    // The "ERRO:" check ignores letter case, and the text after the first match
                    // becomes the message; for example "erro: vendedor bloqueado" becomes "Erro:
                    // vendedor bloqueado", and nothing is flagged because the throw comes before
                    // the updates.
                    if (serverMessage.trim().toUpperCase().contains("ERRO:")) {
                        hasErrorMessage = true;
                        hasServerErrorCode = true;
                        errorMsg += serverMessage.substring(
                                serverMessage.toUpperCase().indexOf("ERRO:") + 5).trim();
                    }

                    if (hasErrorMessage) {
                        throw new SystemException(errorMsg);
                    }

                    boolean hasOkCode = false;

                    if (serverMessage.trim().toUpperCase()
                            .equals("OK")) {
                        hasOkCode = true;
                    }

                    // Any reply containing "ERRO:" has already thrown, so at this point only an
                    // exact "OK" (trimmed, any letter case) continues; "OK - 3 pedidos" throws the
                    // invalid-response error.
                    if (!hasOkCode && !hasServerErrorCode) {
                        throw new SystemException(
                                getString(R.string.syst_invalid_server_response));
                    }


                    // Only closed orders not yet sent are flagged and backed up; open orders stay
                    // unsent for a later run.
                    if (orderList != null && !orderList.isEmpty()) {
                        for (TBPED order : orderList) {
                            if (!order.isENVIADO() && order.isFECHADO()) {
                                order.setENVIADO(true);
                                TBPEDDao.getInstance().update(order);
                                BackupManager.getInstance().backupAsync(order);
                            }
                        }
                    }

                    if (garList != null && !garList.isEmpty()) {
                        for (TBGAR gar : garList) {
                            // Every warranty in the list is set to SINCRONIZADO, whatever its
                            // earlier status.
                            gar.setSTATUS(StatusGarantia.SINCRONIZADO.getCode());
                            WarrantyDao.getInstance().update(gar);
                        }
                    }

					if (subDetailList != null && !subDetailList.isEmpty()){
						for (TBSUC_DET branchDetail: subDetailList) {
							// Rows already flagged are skipped, so only rows that change are
							// written.
							if (!branchDetail.isENVIADO()){
								branchDetail.setENVIADO(true);
								BranchDetailDao.getInstance().update(branchDetail);
							}
						}
					}


					// Financeiro
                    if (financialList != null && !financialList.isEmpty()) {
                        for (TBFIN_REC f : financialList) {
                            if (!f.isENVIADO()) {
                                f.setENVIADO(true);
                                FinancialReceiptDao.getInstance().update(f);
                            }
                        }
                    }

                    // Code 8001 goes out only after every flag update finishes; an exception in
                    // any update goes to the catch chain and reports 8002 instead.
                    if (resultReceiver != null) {
                        resultReceiver.send(
                                8001, null);
                    }
                    break;
                case INVALID_VENDOR:
                    throw new SystemException(
                            ServerResponse.INVALID_VENDOR.getMessage());
                case PDA_CODE_NOT_REGISTERED:
                    throw new SystemException(
                            ServerResponse.PDA_CODE_NOT_REGISTERED.getMessage());
                default:
                    throw new SystemException(getString(R.string.msg_erro_servidor,
                            serverResponse.getMessage()));
            }
		} catch (UnknownHostException e) {
			// The network and storage exceptions are caught before SystemException and Throwable,
			// so each gets its own localized message; the final Throwable catch covers everything
			// else, so onHandleIntent itself does not throw.
			notifyError(getString(R.string.msg_erro_servidor_indisponivel), e);
		} catch (ExternalStorageNotAccessibleException e) {
			notifyError(getString(R.string.msg_erro_sd_card), e);
		} catch (SocketTimeoutException e) {
			notifyError(getString(R.string.msg_erro_tempo_esgotado), e);
		} catch (UnzipFileException e) {
			notifyError(
					getString(R.string.msg_erro_descompactar_arquivo_dados),
					e);
		} catch (ConnectException e) {
			notifyError(
					getString(R.string.msg_erro_servidor_inacessivel_desconhecido),
					e);
		} catch (SystemException e) {
			notifyError(e.getMessage(), e);
		} catch (Throwable e) {
			notifyError(null, e);
		} finally {
			// The attachment task starts after every attempt, and confirmReceivedOrders then runs
			// below, after both success and failure.
			new AttachmentSendTask().execute();
		}

		//Confirmando os pedidos recebidos pelo servidor
		confirmReceivedOrders();
	}
}
