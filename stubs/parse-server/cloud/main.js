// Stands in for the cloud code of the hosted Parse server: the one function the app calls.
// getOperatorPage {"operator_name": name} -> {"result": pageId of the Operator with that name}.
Parse.Cloud.define('getOperatorPage', async (request) => {
	const operator = await new Parse.Query('Operator')
		.equalTo('name', request.params.operator_name)
		.first({ useMasterKey: true });
	if (!operator) {
		throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Unknown operator');
	}
	return operator.get('pageId');
});
